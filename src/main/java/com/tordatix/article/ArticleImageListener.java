package com.tordatix.article;

/**
 * Keeps the adapter that created it; a new one is made for each getView call.
 */
class ArticleImageListener extends com.a.a.b.f.c {
					
		final ArticleAdapter adapter;

		ArticleImageListener(ArticleAdapter adapter) {
			super();
			this.adapter = adapter;
		}

	}
