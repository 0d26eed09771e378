package com.milarex.club;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

class RegisterThread
  extends Thread
{
  final NewUserActivity activity;
  
  RegisterThread(NewUserActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    try
    {
      String strPara = "username=" + this.activity.phoneNumEdit.getText().toString() + "&password=" + this.activity.userPwdEdit.getText().toString() + "&nickname=" + this.activity.userNameEdit.getText().toString() + "&e_mail=" + this.activity.userEmailEdit.getText().toString() + "&status=NewApp";
      String imgUrlStr = "http://api.portal.example/index.php?case=user&act=register";
      String result = HttpUtil.post(this.activity, strPara, imgUrlStr);
      if (result.equals("0x222")) {
        this.activity.handler.sendEmptyMessage(546);
        return;
      }
      if ((new JSONObject(result).getString("status")).equalsIgnoreCase("Success")) {
        this.activity.handler.sendEmptyMessage(51);
      } else {
        this.activity.handler.sendEmptyMessage(52);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
