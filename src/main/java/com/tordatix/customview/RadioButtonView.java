/*
 * Builds one tab of a CustomRadioGroup from the custom_radio_button layout, with two stacked
 * icons, a title and a badge. Selection is shown by cross-fading alpha between the top
 * (unselected) and bottom (selected) icons instead of swapping images. The badge shows a count
 * capped at 99+.
 */
package com.tordatix.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milarex.club.R;

class RadioButtonView {

	/** 所属的CustomRadioGroup 的引用 */
	final CustomRadioGroup group;

	/** 该索引的布局视图 */
	View root;

	/** RadioButton 未选中状态的图片 */
	ImageView topIcon;

	/** RadioButton 选中状态的图片 */
	ImageView bottomIcon;

	/** RadioButton 的文字 */
	TextView titleView;

	/** RadioButton 的角标 */
	TextView badgeView;

	/**
	 * RadioButton构造函数
	 * 
	 * @param group
	 *            所属的CustomRadioGroup 的引用
	 * @param topDrawable
	 *            RadioButton 未选中状态的图片
	 * @param bottomDrawable
	 *            RadioButton 选中状态的图片
	 * @param title
	 *            RadioButton 的文字
	 */
	public RadioButtonView(CustomRadioGroup group, int topDrawable,
			int bottomDrawable, String title) {
		this.group = group;
		// Inflated with no parent, so the group's shared itemParams are applied at the end of the
		// constructor.
		root = group.inflater.inflate(R.layout.custom_radio_button, null);

		topIcon = (ImageView) root
				.findViewById(R.id.custom_radio_button_image_top);
		bottomIcon = (ImageView) root
				.findViewById(R.id.custom_radio_button_image_botom);
		titleView = (TextView) root.findViewById(R.id.custom_radio_button_text);
		badgeView = (TextView) root.findViewById(R.id.custom_radio_button_news);

		topIcon.setImageResource(topDrawable);
		topIcon.setAlpha(1.0f);

		bottomIcon.setImageResource(bottomDrawable);
		// The tab starts unselected: the top icon is opaque and the bottom icon transparent.
		bottomIcon.setAlpha(0f);

		titleView.setText(title);
		// INVISIBLE, unlike GONE, keeps the badge's space in the layout while it is hidden.
		badgeView.setVisibility(View.INVISIBLE);

		root.setLayoutParams(group.itemParams);
	}

	/**
	 * 更新按钮的角标
	 * 
	 * @param count
	 *            角标数字，不大于0时隐藏
	 */
	void setBadgeCount(int count) {
		if (count <= 0) {
			badgeView.setVisibility(View.INVISIBLE);
		} else {
			// For example, 150 shows 99+ and 42 shows 42, while 0 or -3 hides the badge.
			if (count > 99) {
				badgeView.setText("99+");
			} else {
				badgeView.setText(count + "");
			}
			badgeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置按钮的选中状态
	 * 
	 * @param isSelected
	 *            按钮是否选中
	 */
	void setSelectedState(boolean isSelected) {
		if (isSelected) {
			topIcon.setAlpha(0f);
			bottomIcon.setAlpha(1.0f);
		} else {
			topIcon.setAlpha(1.0f);
			bottomIcon.setAlpha(0f);
		}
	}

}
