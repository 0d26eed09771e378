/*
 * Edits one profile item picked by the "tag" extra, which is "nicheng", "xingbie" or "youxiang".
 * initViews reads the tag and hides the text box or the radio group to suit it. onClick checks the
 * input for that tag, stores it through a static AppState setter and closes the screen. No network
 * request is made; the result goes only into AppState.
 */
package com.milarex.club;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.CustomToast;
import com.tordatix.net.AppState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改个人信息界面(无网络请求)
 */
public class ChangeMessage extends Activity implements View.OnClickListener
{
	private TextView titleText;		//标题文本
	private ImageView confirmButton;//确认按钮
	private EditText editText;		//输入框
	private RadioButton maleRadio;		//男
	private RadioButton femaleRadio;	//女
	private RadioButton secretRadio;	//保密
	private RelativeLayout sexLayout;//性别布局
	private TextView tipText;		//提示文本
	private String tag;				//标识要修改的项目是昵称、性别还是邮箱
	private CustomToast loadingDialog;	//气泡
	
	
	private void initViews()
	{
		titleText=(TextView) findViewById(R.id.change_title);
		sexLayout=(RelativeLayout) findViewById(R.id.change_sexlayout);
		confirmButton=(ImageView) findViewById(R.id.change_yes);
		editText=(EditText) findViewById(R.id.change_edit);
		maleRadio=(RadioButton) findViewById(R.id.radio0);
		femaleRadio=(RadioButton) findViewById(R.id.radio1);
		secretRadio=(RadioButton) findViewById(R.id.radio2);
		tipText=(TextView) findViewById(R.id.change_tishi);
		/*
		 * 根据传递的标识不同，对于界面不同元素进行控制
		 */
		tag=getIntent().getStringExtra("tag");
		if(tag.equals("nicheng"))
		{
			sexLayout.setVisibility(View.GONE);
		}
		else if(tag.equals("xingbie"))
		{
			editText.setVisibility(View.GONE);
			tipText.setText("请选择性别");
		}
		else if(tag.equals("youxiang"))
		{
			sexLayout.setVisibility(View.GONE);
			tipText.setText("请输入邮箱");
			titleText.setText("编辑邮箱");
			editText.setHint("");
		}
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * toast的封装
	 * @param msg
	 */
	private void showMessage(String msg)
	{
		loadingDialog.cancel();
		loadingDialog.buildToast(msg).show();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on){
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if(on){
			winParams.flags |= bits;
		}else{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * 邮箱验证
	 * @param email
	 * @return
	 */
	private boolean isValidEmail(String email)
	{
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";//设置整个正则表达式
		Pattern p=Pattern.compile(regex);//获得一个正则表达式对象
		
		Matcher m = p.matcher(email);//提供这个邮箱字符串，获得一个匹配器对象
		// matches() requires the whole string to fit the pattern, not just a substring.
		return m.matches();//返回验证结果
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.change_yes:
			if(tag.equals("nicheng"))
			{
				// length() counts UTF-16 units, so 12 passes and 13 is refused.
				if(editText.getText().toString().length()>12)
				{
					showMessage("昵称长度过长");
					// This break leaves the switch before finish(), so the screen stays open for
					// another try.
					break;
				}
				else
				{
					AppState.setTitle(editText.getText().toString());
				}
			}
			else if(tag.equals("xingbie"))
			{
				if(maleRadio.isChecked())
				{
					// If no button is checked, the final else also stores 0, the same value as the
					// first button.
					AppState.setFontSize(0);
				}
				else if(femaleRadio.isChecked())
				{
					AppState.setFontSize(1);
				}
				else if(secretRadio.isChecked())
				{
					AppState.setFontSize(2);
				}
				else
				{
					AppState.setFontSize(0);
				}
			}
			else if(tag.equals("youxiang"))
			{
				if(!(isValidEmail(editText.getText().toString())))
				{
					showMessage("邮箱格式错误");
					break;
				}
				else
				{
					AppState.setSubtitle(editText.getText().toString());
				}
			}
			// Reached for all three tags once their input passes, and also for any other tag,
			// which stores nothing.
			finish();
			break;
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_message);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			//使用颜色资源
			tintManager.setStatusBarTintColor(Color.parseColor("#d33c35"));
		}
		
		// Created before initViews; showMessage depends on it.
		loadingDialog=new CustomToast(this);
		initViews();
	}

	
	
}
