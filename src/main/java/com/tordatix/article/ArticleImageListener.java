/*
 * Image-loading listener passed to displayImage for article covers; it keeps the default callbacks
 * of SimpleImageLoadingListener.
 */
package com.tordatix.article;

class ArticleImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
					
		final ArticleAdapter adapter;

		ArticleImageListener(ArticleAdapter adapter) {
			super();
			this.adapter = adapter;
		}

	}
