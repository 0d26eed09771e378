/*
 * Loads one page of articles for ReadFragment and merges it into fragment.itemList. run posts the
 * request, stores the raw reply on fragment.listResponse, and sends 546 or 33 for the two failure
 * strings. Otherwise it posts the merge to fragment.handler, so the list changes on that handler's
 * thread. loadMode 1 replaces the list and carries each known article's "isOpen" over by ArcID,
 * while loadMode 2 appends the new articles closed. refreshMode then picks message 17 to rebuild
 * the adapter or 19 to redraw it.
 */
package com.milarex.club;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.tordatix.article.ArticleParser;
import com.tordatix.http.HttpUtil;

class ReadListThread
  extends Thread
{
  final ReadFragment fragment;
  private final int refreshMode;
  
  ReadListThread(ReadFragment fragment, int mode)
  {
    this.fragment = fragment;
    this.refreshMode = mode;
  }
  
  
  public void run()
  {
	  // pageNumber and userid are read when the thread runs; the POST body carries only the
	  // version flag.
	  String path = "http://api.portal.example/index.php?case=archive&act=list&catid=3&ver=json&page=" + this.fragment.pageNumber + "&username=" + this.fragment.preferences.getString("userid", "");
	  String nowVersion = "version=new";
	  this.fragment.listResponse = HttpUtil.post(this.fragment.getActivity(), nowVersion, path);
	  if (this.fragment.listResponse.equals("0x222"))
	  {
		  this.fragment.handler.sendEmptyMessage(546);
	  }
	  else if (this.fragment.listResponse.equals("0x11"))
	  {
		  this.fragment.handler.sendEmptyMessage(33);
	  }
	  else
	  {
		  // the grid's adapter reads fragment.itemList, so it changes on the UI thread and the
		  // adapter hears of it at once
		  this.fragment.handler.post(new Runnable() {
			public void run() {
				  Log.d("readfra", "result=" + fragment.listResponse);
				  // Copy of the old list, taken before itemList is cleared, so the old "isOpen"
				  // values can still be read by ArcID.
				  List<Map<String, Object>> maxList = new ArrayList();
				  maxList.addAll(fragment.itemList);
				  List<Map<String, Object>> sumaps;
				  if (fragment.listResponse != null) {
					  sumaps = ArticleParser.parseArticles(fragment.listResponse, "ReadFragment");
				  }
				  else
				  {
					  sumaps = new ArrayList();
				  }
				  // With loadMode 1, an empty parse keeps the old list and sends 50 instead of
				  // replacing it.
				  if (fragment.loadMode == 1)
				  {
					  if (sumaps.size() > 0)
					  {
						  fragment.itemList.clear();
						  fragment.itemList.addAll(sumaps);
						  // carry the "isOpen" state of items that were already loaded over to the new list
						  if (fragment.itemList.size() != maxList.size()) {
							  // When the size changed, refresh mode 1 closes every article, while
							  // other modes close all of them and then restore matches. Example:
							  // old A "true" and B "false", new A, B, C gives A "true", B "false",
							  // C "false".
							  if (refreshMode == 1) {
								  for (int i = 0; i < fragment.itemList.size(); i++) {
									  ((Map)fragment.itemList.get(i)).put("isOpen", "false");
								  }
							  }else{
								  for (int i = 0; i < fragment.itemList.size(); i++) {
									  ((Map)fragment.itemList.get(i)).put("isOpen", "false");
					            }
					            if (fragment.itemList.size() > maxList.size()){
					            	for (int i = 0; i < fragment.itemList.size(); i++) {
					            		for (int j = 0; j < maxList.size(); j++){
					            			if (((String)((Map)fragment.itemList.get(i)).get("ArcID")).equals(((Map)maxList.get(j)).get("ArcID")))
					            			{
					            				((Map)fragment.itemList.get(i)).put("isOpen", (String)((Map)maxList.get(j)).get("isOpen"));
					            			}
					            		}
					                }
					            }else{
					            	for (int i = 0; i < fragment.itemList.size(); i++) {
					                    for (int j = 0; j < maxList.size(); j++)
					                    {
					                      if (((String)((Map)fragment.itemList.get(i)).get("ArcID")).equals(((Map)maxList.get(j)).get("ArcID")))
					                      {
					                        ((Map)fragment.itemList.get(i)).put("isOpen", (String)((Map)maxList.get(j)).get("isOpen"));
					                      }
					                    }
					                }
					            }
					         }
						  }else{
					        // With an unchanged size nothing is reset first, so an article with no
					        // ArcID match keeps whatever the parser put in "isOpen".
					        for (int i = 0; i < fragment.itemList.size(); i++) {
					            for (int j = 0; j < maxList.size(); j++)
					            {
					              if (((String)((Map)fragment.itemList.get(i)).get("ArcID")).equals(((Map)maxList.get(j)).get("ArcID")))
					              {
					                 ((Map)fragment.itemList.get(i)).put("isOpen", (String)((Map)maxList.get(j)).get("isOpen"));
					              }
					            }
					        }
					    }
					} else {
						fragment.handler.sendEmptyMessage(50);
						return;
					}
				} else if ((fragment.loadMode == 2)&&(sumaps.size()>0)) {
					for (int i = 0; i < sumaps.size(); i++) {
						sumaps.get(i).put("isOpen", "false");
						fragment.itemList.add(sumaps.get(i));
					}
				}
				// itemList already holds the map objects themselves, so clearing these lists
				// removes no rows.
				sumaps.clear();
				maxList.clear();
				if (refreshMode == 1) {
					// handleMessage runs at once on this thread rather than being queued.
					fragment.handler.handleMessage(fragment.handler.obtainMessage(17));
		        }else{
		        	fragment.handler.handleMessage(fragment.handler.obtainMessage(19));
		        }
			}
		  });
	}
  }
}
