/*
 * Handles the watch button of one VIP book row. A user who is not logged in is sent to
 * LoginActivity, a non-VIP user gets a toast, and a VIP user without a network gets message 546.
 * Otherwise the row is checked for media, and on mobile data the user confirms first. Both the
 * direct path and the dialog's confirm button end in play, which puts the row into PlayState and
 * opens PlayActivity for result 104.
 */
package com.milarex.club;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

import com.tordatix.net.NetworkUtils;
import com.tordatix.net.PlayState;

/**
 * Watch button of a VIP book: same checks and mobile-data prompt as AudioClickListener; the
 * prompt's positive button is this listener too.
 */
class VideoClickListener
  implements View.OnClickListener, DialogInterface.OnClickListener
{
  final ReadListAdapter adapter;
  private final int position;
  
  VideoClickListener(ReadListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  public void onClick(View v)
  {
    // An empty stored userid counts as not logged in.
    if (this.adapter.fragment.preferences.getString("userid", "").equals(""))
    {
      this.adapter.fragment.showToast("请先登录");
      this.adapter.fragment.startActivity(new Intent(this.adapter.fragment.getActivity(), LoginActivity.class));
      this.adapter.fragment.getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
    }
    else if (this.adapter.fragment.preferences.getInt("vip", 0) == 1)
    {
      if (!NetworkUtils.isNetworkAvailable(this.adapter.fragment.getActivity()))
      {
        this.adapter.fragment.handler.sendEmptyMessage(546);
      }
      else
      {
        try
        {
          Map item = (Map)this.adapter.fragment.itemList.get(this.position);
          // Throws when ArcVideos is not JSON or has no V1, and the empty catch below then ends
          // the click with no message.
          String videoUrl = new JSONObject((String)item.get("ArcVideos")).getString("V1");
          String audioUrl = (String)item.get("ArcAudio");
          // With a videoUrl of "abc" (3 characters) and an empty audio URL, the book plays at once
          // even on mobile data. Seven or more characters in either URL shows the prompt unless
          // Wi-Fi is connected.
          if ((videoUrl.length() >= 7 || audioUrl.length() >= 7) && !NetworkUtils.isWifiConnected(this.adapter.fragment.getActivity()))
          {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.fragment.getActivity());
            builder.setMessage("您当前正在使用数据流量，是否继续？");
            // Passing this makes the confirm button call onClick(DialogInterface), which plays;
            // cancel only closes the dialog.
            builder.setPositiveButton("确定", this).setNegativeButton("取消", null).show();
          }
          else
          {
            play();
          }
        }
        catch (Exception e) {}
      }
    }
    else
    {
      this.adapter.fragment.showToast("您不是VIP会员，不能享受此服务");
    }
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    play();
  }
  
  private void play()
  {
    PlayState.setTabName("read_video");
    // The whole row map becomes the player's parameters, including ArcVideos and ArcAudio.
    PlayState.setParams((Map)this.adapter.fragment.itemList.get(this.position));
    PlayState.setPosition(this.position);
    Intent intent = new Intent();
    intent.setClass(this.adapter.fragment.getActivity(), PlayActivity.class);
    // Started through the fragment, so the fragment receives the result for request 104.
    this.adapter.fragment.startActivityForResult(intent, 104);
    this.adapter.fragment.getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
  }
}
