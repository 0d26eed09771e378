/*
 * Fetches one page of the activity list off the UI thread and loads it into the activity's shared
 * dataList. run does a blocking GET for the activity's current page and hands the raw text to show
 * on the UI thread. show turns the two failure strings into handler messages, parses the JSON into
 * one string map per entry, and tells the handler when the count and the rows are ready. With
 * refreshMode 1 the list is emptied first, so the page replaces it; any other mode appends to it.
 */
package com.milarex.club;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.tordatix.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActionVideoListThread
  extends Thread
{
  final ActionVideoActivity activity;
  /**
   * 1 replaces the list with this page; any other value appends to it and turns an empty reply
   * into message 19.
   */
  private final int refreshMode;
  
  ActionVideoListThread(ActionVideoActivity activity, int refreshMode)
  {
    this.activity = activity;
    this.refreshMode = refreshMode;
  }
  
  public void run()
  {
    // The page number is read when the thread runs, not when it is built, so the caller must set
    // activity.page before start().
    final String servicePath = "http://api.portal.example/index.php?case=archive&act=activityList&ver=json&page=" + this.activity.page;
    
    final String result = HttpUtil.get(this.activity, servicePath);
    // the list's adapter reads activity.dataList, so it changes on the UI thread and the adapter
    // hears of it at once
    this.activity.runOnUiThread(new Runnable() {
      public void run() {
        show(result, servicePath);
      }
    });
  }
  
  void show(String result, String servicePath)
  {
    if (result.equals("0x222"))
    {
      this.activity.handler.sendEmptyMessage(546);
    }
    else if (result.equals("0x11"))
    {
      this.activity.handler.sendEmptyMessage(17);
    }
    else
    {
      if (this.refreshMode != 1)
      {
        if ((result.equals("")) || (result == null)) {
          this.activity.handler.sendEmptyMessage(19);
          return;
        }
      }
      else {
        this.activity.dataList.clear();
      }
      Log.d("actionvideo", "path=" + servicePath);
      try
      {
        // A missing key, here or in any entry below, throws JSONException and ends in message 547;
        // entries added before the bad one stay in dataList.
        JSONObject jsonObj = new JSONObject(result);
        JSONArray jsonArray = jsonObj.getJSONArray("ActivityArray");
        this.activity.activityCount = jsonObj.getString("ActivityArrayCount");
        // Message 18 is queued, while message 19 below is handled at once, so the handler sees 19
        // before 18 even though 18 is sent first.
        this.activity.handler.sendEmptyMessage(18);
        for (int i = 0; i < jsonArray.length(); i++)
        {
          Map<String, String> maps = new HashMap();
          String ArcFaceImage = jsonArray.getJSONObject(i).getString("ActivityImage");
          String ArcTitle = jsonArray.getJSONObject(i).getString("ActivityTitle");
          String ArcAddress = jsonArray.getJSONObject(i).getString("ActivityAddress");
          String ArcDate = jsonArray.getJSONObject(i).getString("ActivityDate");
          String ArcVideoUrl = jsonArray.getJSONObject(i).getString("ActivityVideo");
          String ArcContent = jsonArray.getJSONObject(i).getString("ActivityDesc");
          maps.put("ActivityImage", ArcFaceImage);
          maps.put("ActivityTitle", ArcTitle);
          maps.put("ActivityAddress", ArcAddress);
          maps.put("ActivityDate", ArcDate);
          maps.put("ActivityVideo", ArcVideoUrl);
          maps.put("ActivityDesc", ArcContent);
          this.activity.dataList.add(maps);
        }
        this.activity.handler.handleMessage(this.activity.handler.obtainMessage(19));
      }
      catch (JSONException e)
      {
        this.activity.handler.sendEmptyMessage(547);
      }
    }
  }
}
