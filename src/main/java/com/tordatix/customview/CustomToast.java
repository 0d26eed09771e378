/*
 * Builds a short toast, centred vertically, whose view comes from the toast_layout resource. The
 * constructor inflates that layout once and keeps its text view. buildToast fills in the message
 * and returns an inner Toast, not this object.
 */
package com.tordatix.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milarex.club.R;

public class CustomToast extends Toast
{
	private Context context;
	private View view;
	private TextView messageView;
	private Toast toast;

	public CustomToast(Context context)
	{
		super(context);
		this.context = context;
		if (toast == null)
		{
			toast = new Toast(context);
			view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
			messageView = (TextView) view.findViewById(R.id.toast_text);
		}
	}
	
	public Toast buildToast(String message)
	{
		// Each call reuses the same view, so building again changes the text of a toast already
		// returned.
		messageView.setText(message);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}

	// 空实现
	public void cancelCurrent()
	{
		
	}
	
}
