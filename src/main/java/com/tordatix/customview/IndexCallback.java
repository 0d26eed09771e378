package com.tordatix.customview;

/**
 * Single callback that receives the newly checked index.
 */
public interface IndexCallback
{
	/**
	 * 选中位置变化时的回调
	 * 
	 * @param checkedIndex
	 *            选中的索引
	 */
	public void onCheckedChanged(int checkedIndex);
	
}
