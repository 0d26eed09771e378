/*
 * Keeps the child views of one list row so ArticleAdapter.getView can rebind a recycled row
 * without looking them up again.
 */
package com.tordatix.article;

import android.widget.ImageView;
import android.widget.TextView;

class ArticleViewHolder {
		
		final ArticleAdapter adapter;

		ArticleViewHolder(ArticleAdapter adapter) {
			this.adapter = adapter;
		}

		ImageView cover;
		TextView title;
		TextView introduction;
		TextView classTag;
		TextView commentCount;
		TextView likeCount;
	}
