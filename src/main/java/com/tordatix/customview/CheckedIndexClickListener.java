package com.tordatix.customview;

import android.view.View;

/**
 * Each button gets its own listener with a fixed index, which a click forwards to the owning
 * group.
 */
class CheckedIndexClickListener implements View.OnClickListener {

	/** 索引 */
	private final int index;

	/** 所属的CustomRadioGroup 的引用 */
	final CustomRadioGroup owner;

	/**
	 * 单击按钮事件
	 * 
	 * @param owner
	 *            所属的CustomRadioGroup 的引用
	 * @param index
	 *            选中按钮的索引
	 */
	CheckedIndexClickListener(CustomRadioGroup owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		owner.setCheckedIndex(index);
	}
}
