package com.milarex.club;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Map;

/**
 * Tapping a book opens it (title and the three buttons show) and closes the one opened before;
 * tapping an open book closes it.
 */
class ItemClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	private final int position;
	private final ItemHolder holder;

	ItemClickListener(ReadListAdapter adapter, int position, ItemHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	public void onClick(View v) {
		ReadFragment fragment = this.adapter.fragment;
		fragment.expandedHolders[1] = this.holder;
		// 收起之前展开的文章项
		if (fragment.expandedHolders[0] != null && fragment.expandedHolders[0] != this.holder) {
			close(fragment.expandedHolders[0]);
		}
		Map item = (Map) fragment.itemList.get(this.position);
		if (((String) item.get("isOpen")).equals("true")) {
			close(this.holder);
		} else {
			item.put("isOpen", "true");
			this.holder.infoLayout.setVisibility(View.VISIBLE);
			// The cover dims behind the title and buttons until the book closes.
			Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.read_anim_open);
			anim.setFillAfter(true);
			this.holder.coverView.startAnimation(anim);
		}
		fragment.expandedHolders[0] = this.holder;
		// The adapter shows the title and enables the buttons of open books.
		this.adapter.notifyDataSetChanged();
	}

	private void close(ItemHolder openHolder) {
		Map item = (Map) this.adapter.fragment.itemList.get(openHolder.position);
		if (((String) item.get("isOpen")).equals("true")) {
			item.put("isOpen", "false");
			openHolder.infoLayout.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(this.adapter.fragment.getActivity(), R.anim.read_anim_close);
			anim.setFillAfter(true);
			openHolder.coverView.startAnimation(anim);
		}
	}
}
