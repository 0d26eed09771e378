/*
 * Pages a fixed list of ready-made views, using each view itself as its page key. instantiateItem
 * adds the view at that position and returns it, destroyItem removes it again, and
 * isViewFromObject compares by identity.
 */
package com.tordatix.article;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ArticlePagerAdapter extends PagerAdapter{
	private List items;
	
	public ArticlePagerAdapter(List items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) items.get(position));
		return items.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		container.removeView((View) items.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
