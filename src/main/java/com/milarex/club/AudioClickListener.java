/*
 * Handles a tap on a row's audio button. Only a logged-in user whose stored vip flag is 1 and who
 * has a network connection gets past the checks. It reads the row's media fields and either opens
 * PlayActivity at once or, when not on Wi-Fi, first asks through a dialog whose confirm button
 * (ContinuePlayListener) does the same launch. Each launch first stores the tab name "read_audio",
 * the row and the position in the static PlayState, then starts PlayActivity with request code
 * 104.
 */
package com.milarex.club;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

import com.tordatix.net.NetworkUtils;
import com.tordatix.net.PlayState;

class AudioClickListener
  implements View.OnClickListener
{
  final ReadListAdapter adapter;
  
  AudioClickListener(ReadListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  public void onClick(View v)
  {
    // An empty or absent "userid" preference counts as logged out, so the login screen opens
    // instead of the player.
    if (this.adapter.fragment.preferences.getString("userid", "").equals(""))
    {
      this.adapter.fragment.showToast("请先登录");
      this.adapter.fragment.startActivity(new Intent(this.adapter.fragment.getActivity(), LoginActivity.class));
      this.adapter.fragment.getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
    }
    else if(this.adapter.fragment.preferences.getInt("vip", 0) == 1)
    {
        if (!NetworkUtils.isNetworkAvailable(this.adapter.fragment.getActivity()))
        {
          this.adapter.fragment.handler.sendEmptyMessage(546);
        }
        else
        {
          try
          {
            // ArcVideos holds a JSON object whose "V1" string is the video URL; a parse error or
            // missing key is caught below, and the tap then does nothing.
            String ArcVideos = (String)((Map)this.adapter.fragment.itemList.get(this.position)).get("ArcVideos");
            JSONObject videos = new JSONObject(ArcVideos);
            String videoUrl = videos.getString("V1");
            String audioUrl = (String)((Map)this.adapter.fragment.itemList.get(this.position)).get("ArcAudio");
            // The mobile-data prompt is skipped when both URLs are shorter than 7 characters. For
            // example, "" and "" go straight to the player, while a full audio link off Wi-Fi
            // shows the dialog.
            if ((videoUrl.length() < 7) && (audioUrl.length() < 7))
            {
              PlayState.setTabName("read_audio");
              PlayState.setParams((Map)this.adapter.fragment.itemList.get(this.position));
              PlayState.setPosition(this.position);
              Intent intent = new Intent();
              intent.setClass(this.adapter.fragment.getActivity(), PlayActivity.class);
              this.adapter.fragment.startActivityForResult(intent, 104);
              this.adapter.fragment.getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
            }
            else if (!NetworkUtils.isWifiConnected(this.adapter.fragment.getActivity()))
            {
              AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.fragment.getActivity());
              builder.setMessage("您当前正在使用数据流量，是否继续？");
              // The dialog gets this listener and the position so that its confirm button can
              // launch the same row later; cancel just closes it.
              builder.setPositiveButton("确定", new ContinuePlayListener(this, this.position)).setNegativeButton("取消", null).show();
            }
            else
            {
              PlayState.setTabName("read_audio");
              PlayState.setParams((Map)this.adapter.fragment.itemList.get(this.position));
              PlayState.setPosition(this.position);
              Intent intent = new Intent();
              intent.setClass(this.adapter.fragment.getActivity(), PlayActivity.class);
              this.adapter.fragment.startActivityForResult(intent, 104);
              this.adapter.fragment.getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
            }
          }
          catch (Exception e) {}
        }
    } else{
    	this.adapter.fragment.showToast("您不是VIP会员，不能享受此服务");
    }
  }
  
  /**
   * Row index in fragment.itemList, fixed when the adapter binds the view.
   */
  private final int position;
}
