/*
 * Confirm-button handler of the mobile-data dialog. It repeats the audio launch for the saved row,
 * storing the tab name, row and position in PlayState before starting PlayActivity with request
 * code 104.
 */
package com.milarex.club;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Map;

import com.tordatix.net.PlayState;

class ContinuePlayListener
  implements DialogInterface.OnClickListener
{
  final AudioClickListener parent;
  private final int position;
  
  ContinuePlayListener(AudioClickListener parent, int position)
  {
    this.parent = parent;
    this.position = position;
  }
  
  /**
   * Login, VIP and network were checked before the dialog was shown and are not checked again
   * here.
   */
  public void onClick(DialogInterface dialog, int which)
  {
    PlayState.setTabName("read_audio");
    PlayState.setParams((Map)this.parent.adapter.fragment.itemList.get(this.position));
    PlayState.setPosition(this.position);
    Intent intent = new Intent();
    intent.setClass(this.parent.adapter.fragment.getActivity(), PlayActivity.class);
    this.parent.adapter.fragment.startActivityForResult(intent, 104);
    this.parent.adapter.fragment.getActivity().overridePendingTransition(R.anim.activity_right_coming, R.anim.activity_right_out);
  }
}
