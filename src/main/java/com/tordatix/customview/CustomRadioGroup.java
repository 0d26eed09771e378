/*
 * Horizontal row of RadioButtonView items, one per addItem call, each clickable through a
 * CheckedIndexClickListener bound to its index. setCheckedIndex marks one item selected with white
 * title text and the others gray, then notifies the ActionCallback. setTransition blends icon
 * alphas and title colors between two items for a fractional ratio, and setItemBadge forwards a
 * count to one item. Items are kept in insertion order, so an item's index is its position in the
 * row.
 */
package com.tordatix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.milarex.club.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CustomRadioGroup extends LinearLayout {

	LayoutInflater inflater;
	private final int layoutRes=R.layout.custom_radio_button;
	private final int imageTopId=R.id.custom_radio_button_image_top;
	private final int imageBottomId=R.id.custom_radio_button_image_botom;
	private final int textId=R.id.custom_radio_button_text;
	private final int newsId=R.id.custom_radio_button_news;
	LinearLayout.LayoutParams itemParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	
	public CustomRadioGroup(Context context) {
		super(context);
		init();
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private static final int selectedColor=Color.parseColor("#ffffff");
	
	/**
	 * The gray channels and the gray-to-white differences are computed once, for interpolateColor.
	 */
	private static final int grayRed=Color.red(Color.GRAY);
	private static final int grayGreen=Color.green(Color.GRAY);
	private static final int grayBlue=Color.blue(Color.GRAY);
	
	private static final int diffRed= Color.red(selectedColor)-grayRed;
	private static final int diffGreen= Color.green(selectedColor)-grayGreen;
	private static final int diffBlue= Color.blue(selectedColor)-grayBlue;
	
	/**
	 * Maps ratio 0 to Color.GRAY and ratio 1 to selectedColor, channel by channel. Example: each
	 * gray channel is 136 and the difference is 119, so ratio 0.5 gives 136 + (int) 59.5 = 195 in
	 * every channel.
	 */
	private static int interpolateColor(float ratio){
		int red=(int)(diffRed * ratio)+grayRed;
		int green=(int)(diffGreen * ratio)+grayGreen;
		int blue=(int)(diffBlue * ratio)+grayBlue;
		return Color.rgb(red, green, blue);
	}
	
	private void init(){
		inflater=LayoutInflater.from(getContext());
		itemParams.weight=1;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index that was never added.
	 */
	public void setItemBadge(int index,int num){
		((RadioButtonView)items.get(index)).setBadgeCount(num);
	}
	
	/**
	 * Out-of-range indexes do nothing. At ratio 0 item1 shows its bottom icon with a white title
	 * and item2 shows its top icon with a gray title; ratio 1 swaps all four. Ratio is expected
	 * between 0 and 1.
	 */
	public void setTransition(int index1,int index2,float ratio){
		if (index1<0||index1>=items.size()||index2<0||index2>=items.size()) {
			return;
		}
		RadioButtonView item1=(RadioButtonView)items.get(index1);
		RadioButtonView item2=(RadioButtonView)items.get(index2);
		item1.topIcon.setAlpha(ratio);
		item1.bottomIcon.setAlpha(1-ratio);
		item2.topIcon.setAlpha(1-ratio);
		item2.bottomIcon.setAlpha(ratio);
		
		int color1=interpolateColor(1-ratio);
		int color2=interpolateColor(ratio);
		
		item1.titleView.setTextColor(color1);
		item2.titleView.setTextColor(color2);
	}
	
	public void addItem(int imageTopRes,int imageBottomRes,String text){
		final RadioButtonView item=new RadioButtonView(this,imageTopRes, imageBottomRes, text);
		// The index is read before the add, so the first item gets 0 and each click listener keeps
		// its item's position.
		final int index=items.size();
		item.root.setOnClickListener(new CheckedIndexClickListener(this, index));
		this.addView(item.root);
		items.add(item);
	}
	
	private int checkedIndex=0;
	public int getCheckedIndex(){
		return checkedIndex;
	}
	private List items=new ArrayList();
	/**
	 * An index outside the list leaves every item unselected but is still stored. The listener
	 * fires on every call, even when the index is unchanged, and only after checkedIndex is
	 * updated, so it can read the new value.
	 */
	public void setCheckedIndex(int index){
		for(int i=0;i<items.size();i++){
			if (i==index) {
				((RadioButtonView)items.get(i)).setSelectedState(true);
				((RadioButtonView)items.get(i)).titleView.setTextColor(selectedColor);
			}else{
				((RadioButtonView)items.get(i)).setSelectedState(false);
				((RadioButtonView)items.get(i)).titleView.setTextColor(Color.GRAY);
			}
		}
		this.checkedIndex=index;
		if (listener!=null) {
			listener.onAction();
		}
	}
	
	private ActionCallback listener;
	public void setOnItemChangedListener(ActionCallback listener){
		this.listener=listener;
	}
	
	
}
