/*
 * Handles a tap on a row's text button with the same gate as the audio button. A logged-out user
 * gets the login screen, a vip flag other than 1 gets a notice, and no network sends message 546.
 * Otherwise it stores the row, the position and the tab name "read_text" in PlayState and starts
 * PlayActivity with request code 104. Unlike the audio button, there is no media check and no
 * mobile-data prompt.
 */
package com.milarex.club;

import android.content.Intent;
import android.view.View;

import java.util.Map;

import com.tordatix.net.NetworkUtils;
import com.tordatix.net.PlayState;

class PlayClickListener
  implements View.OnClickListener
{
  final ReadListAdapter adapter;
  
  PlayClickListener(ReadListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  public void onClick(View v)
  {
    if (this.adapter.fragment.preferences.getString("userid", "").equals(""))
    {
      this.adapter.fragment.startActivity(new Intent(this.adapter.fragment.getActivity(), LoginActivity.class));
      this.adapter.fragment.getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
      this.adapter.fragment.showToast("请先登录");
    }
    else if(this.adapter.fragment.preferences.getInt("vip", 0) == 1)
    {
        if (!NetworkUtils.isNetworkAvailable(this.adapter.fragment.getActivity()))
        {
          this.adapter.fragment.handler.sendEmptyMessage(546);
        }
        else
        {
          // PlayState must be filled before startActivityForResult, since the Intent carries no
          // extras.
          PlayState.setTabName("read_text");
          PlayState.setParams((Map)this.adapter.fragment.itemList.get(this.position));
          PlayState.setPosition(this.position);
          Intent intent = new Intent();
          intent.setClass(this.adapter.fragment.getActivity(), PlayActivity.class);
          this.adapter.fragment.startActivityForResult(intent, 104);
          this.adapter.fragment.getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
        }
    } else{
    	this.adapter.fragment.showToast("您不是VIP会员，不能享受此服务");
    }
  }
  
  private final int position;
}
