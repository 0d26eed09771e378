/*
 * Handles PlayActivity's messages: 17 and 546 show network notices, and 18 applies a like result.
 * For 18 it parses activity.likeResponse, which must be set before the message is sent. It then
 * swaps the like icon and count on likeView and writes the click state and count back into the
 * shared PlayState params.
 */
package com.milarex.club;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.tordatix.net.PlayState;

import org.json.JSONException;
import org.json.JSONObject;

class PlayHandler
  extends Handler
{
  final PlayActivity activity;
  
  PlayHandler(PlayActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 17: 
      this.activity.showMessage("网络连接异常");
      break;
    case 546: 
      this.activity.showMessage("网络未连接");
      break;
    case 18: 
      try
      {
        JSONObject jsonObj = new JSONObject(this.activity.likeResponse);
        // The bitmap is decoded only for its width, so both like icons are drawn as squares of
        // that size; a 48-pixel-wide icon gives bounds 0,0,48,48.
        Bitmap bd = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bot_collect);
        int iconSize = bd.getWidth();
        
        String likeResult = jsonObj.getString("Status");
        String likeNum = jsonObj.getString("ArcLikeNum");
        if (likeResult.equalsIgnoreCase("Success"))
        {
          Drawable drawable = this.activity.getResources().getDrawable(R.drawable.bot_like_yes);
          // setCompoundDrawables draws nothing for a drawable without bounds, so setBounds must
          // come first.
          drawable.setBounds(0, 0, iconSize, iconSize);
          this.activity.likeView.setCompoundDrawables(drawable, null, null, null);
          this.activity.likeView.setText(likeNum);
          PlayState.getParams().put("ArcLikeClicked", "1");
        }
        else
        {
          Drawable drawable = this.activity.getResources().getDrawable(R.drawable.like_no);
          drawable.setBounds(0, 0, iconSize, iconSize);
          this.activity.likeView.setCompoundDrawables(drawable, null, null, null);
          this.activity.likeView.setText(likeNum);
          PlayState.getParams().put("ArcLikeClicked", "0");
        }
        // Both outcomes store the server's count. A JSON error is thrown before any change, so it
        // leaves the view and PlayState as they were.
        PlayState.getParams().put("ArcLikeNum", likeNum);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
