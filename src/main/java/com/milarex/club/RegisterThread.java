/*
 * Sends the sign-up form from NewUserActivity on a worker thread and reports the outcome to its
 * handler. It sends 546 when HttpUtil returns "0x222", and 51 when the JSON reply's "status" is
 * Success in any letter case. Any other status, or any exception (including a reply that is not
 * JSON), gives 52.
 */
package com.milarex.club;

import android.net.Uri;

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
      // Uri.encode percent-escapes each typed field, so an "&" or "=" in a password cannot split
      // the form; verifyCode is appended as it is.
      String strPara = "username=" + Uri.encode(this.activity.phoneNumEdit.getText().toString()) + "&password=" + Uri.encode(this.activity.userPwdEdit.getText().toString()) + "&nickname=" + Uri.encode(this.activity.userNameEdit.getText().toString()) + "&e_mail=" + Uri.encode(this.activity.userEmailEdit.getText().toString()) + "&status=NewApp" + "&verifycode=" + this.activity.verifyCode;
      String url = "http://api.portal.example/index.php?case=user&act=register";
      String result = HttpUtil.post(this.activity, strPara, url);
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
      this.activity.handler.sendEmptyMessage(52);
    }
  }
}
