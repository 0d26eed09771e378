/*
 * Sends the like request for one article on a background thread and stores the raw reply in the
 * activity's likeResponse. It reports the outcome to the activity's uiHandler: message 546 for the
 * reply 0x222, 17 for 0x11, and 18 for any other reply.
 */
package com.milarex.club;

import com.tordatix.http.HttpUtil;

class ArticleLikeThread
  extends Thread
{
  final PlayActivity activity;
  private final String aid;
  private final String username;
  
  ArticleLikeThread(PlayActivity activity, String aid, String username)
  {
    this.activity = activity;
    this.aid = aid;
    this.username = username;
  }
  
  public void run()
  {
    // Cleared first so the field holds no earlier reply while this request runs.
    this.activity.likeResponse = null;
    String strPara = "aid=" + this.aid + "&username=" + this.username;
    String url = "http://api.portal.example/index.php?case=archive&act=thumbup_json";
    this.activity.likeResponse = HttpUtil.post(this.activity, strPara, url);
    if (this.activity.likeResponse.equals("0x222"))
    {
      this.activity.uiHandler.sendEmptyMessage(546);
    }
    else if (this.activity.likeResponse.equals("0x11"))
    {
      this.activity.uiHandler.sendEmptyMessage(17);
    }
    else
    {
      this.activity.uiHandler.sendEmptyMessage(18);
    }
  }
}
