/*
 * EditText that reports its vertical position in the window to an OnLocationChangeListener after
 * every layout pass.
 */
package com.tordatix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEdittext extends EditText{
	private OnLocationChangeListener locationListener=null;
	public MyEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);	
		int location[]=new int[2];
		// location[1] is the view's top y in window coordinates; it is sent even when unchanged,
		// and only when a listener is set.
		getLocationInWindow(location);
		if (locationListener!=null) {
			locationListener.onLocationChanged(location[1]);
		}
	}
	public void setOnLocationChangeListener(OnLocationChangeListener locationListener){
		this.locationListener=locationListener;
	}
}
