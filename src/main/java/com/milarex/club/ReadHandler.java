/*
 * Maps ReadFragment's list messages to UI work. 546 shows a notice; 33 and 50 show an error and
 * rebuild the adapter only when requestType is 1; 17 always rebuilds it; and 19 makes the current
 * adapter redraw.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;

class ReadHandler
  extends Handler
{
  final ReadFragment fragment;
  
  ReadHandler(ReadFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 546: 
      this.fragment.showToast("网络未连接");
      break;
    case 33: 
      if (this.fragment.requestType == 1) {
        this.fragment.setupAdapter();
      }
      this.fragment.showToast("网络连接异常");
      break;
    case 50: 
      if (this.fragment.requestType == 1) {
        this.fragment.setupAdapter();
      }
      this.fragment.showToast("服务器数据异常");
      break;
    case 17: 
      this.fragment.setupAdapter();
      break;
    case 19: 
      this.fragment.adapter.notifyDataSetInvalidated();
    }
  }
}
