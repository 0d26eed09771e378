package com.tordatix.customview;

/**
 * Single callback that receives the view's new top edge.
 */
public interface OnLocationChangeListener
{
	/**
	 * 位置变化时的回调
	 * 
	 * @param y
	 *            窗口坐标中的上边缘
	 */
	public void onLocationChanged(int y);
	
}
