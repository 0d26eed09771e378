/*
 * Posts the current user and the ArcID of the item held in PlayState to the favorites endpoint on
 * a worker thread. Only the two failure strings are reported to the activity's uiHandler; any
 * other reply is ignored.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;
import com.tordatix.net.PlayState;

class FavoriteThread
  extends Thread
{
  final PlayActivity activity;
  
  FavoriteThread(PlayActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    String strPara = "username=" + this.activity.loginPrefs.getString("userid", "") + "&aid=" + (String)PlayState.getParams().get("ArcID");
    String url = "http://api.portal.example/index.php?case=archive&act=favorites";
    String result = HttpUtil.post(this.activity, strPara, url);
    if (result.equals("0x222"))
    {
      this.activity.uiHandler.sendEmptyMessage(546);
    }
    else if (result.equals("0x11"))
    {
      this.activity.uiHandler.sendEmptyMessage(17);
    }
  }
}
