/*
 * Asks the backend to text a verification code to the phone number typed in NewUserActivity, in
 * status 2. On Success it starts the resend countdown and sends 49; Visible gives 54; other
 * statuses give 50; no network gives 546; any exception gives 56.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;

import org.json.JSONObject;

class RegisterSmsThread
extends Thread
{
  final NewUserActivity activity;
  
  RegisterSmsThread(NewUserActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    try
    {
      String strPara = "status=2&verifycode=" + this.activity.verifyCode + "&mobile=" + this.activity.phoneNumEdit.getText().toString();
      String url = "http://api.portal.example/index.php?case=user&act=SendSms";
      String result = HttpUtil.post(this.activity, strPara, url);
      // Only the no-network answer is checked by value. A "0x11" failure is not JSON, so the parse
      // below throws and ends in message 56.
      if (result.equals("0x222")) {
        this.activity.handler.sendEmptyMessage(546);
      } else {
        String status = new JSONObject(result).getString("status");
        if ("Success".equals(status))
        {
          // The countdown starts only after the server accepts the request.
          this.activity.countDownTimer.start();
          this.activity.handler.sendEmptyMessage(49);
        }
        else if(status.equals("Visible"))
        {
        	this.activity.handler.sendEmptyMessage(54);
        }
        else
        {
          this.activity.handler.sendEmptyMessage(50);
        }
      }
    }
    catch (Exception e)
    {
      this.activity.handler.sendEmptyMessage(56);
      e.printStackTrace();
    }
  }
}
