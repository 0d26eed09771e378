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
	  String path = "http://api.portal.example/index.php?case=archive&act=list&catid=3&ver=json&page=" + this.fragment.pageNumber + "&username=" + this.fragment.preferences.getString("userid", "");
	  String nowVersion = "version=new";
	  this.fragment.loginName = HttpUtil.post(this.fragment.getActivity(), nowVersion, path);
	  if (this.fragment.loginName.equals("0x222"))
	  {
		  this.fragment.handler.sendEmptyMessage(546);
	  }
	  else if (this.fragment.loginName.equals("0x11"))
	  {
		  this.fragment.handler.sendEmptyMessage(33);
	  }
	  else
	  {
		  Log.d("readfra", "result=" + this.fragment.loginName);
		  List<Map<String, Object>> maxList = new ArrayList();
		  maxList.addAll(this.fragment.itemList);
		  List<Map<String, Object>> sumaps;
		  if (this.fragment.loginName != null) {
			  sumaps = ArticleParser.parseArticles(this.fragment.loginName, "ReadFragment");
		  }
		  else
		  {
			  sumaps = new ArrayList();
		  }
		  if (this.fragment.loadMode == 1)
		  {
			  if (sumaps.size() > 0)
			  {
				  this.fragment.itemList.clear();
				  this.fragment.itemList.addAll(sumaps);
				  // carry the "isOpen" state of items that were already loaded over to the new list
				  if (this.fragment.itemList.size() != maxList.size()) {
					  if (this.refreshMode == 1) {
						  for (int i = 0; i < this.fragment.itemList.size(); i++) {
							  ((Map)this.fragment.itemList.get(i)).put("isOpen", "false");
						  }
					  }else{
						  for (int i = 0; i < this.fragment.itemList.size(); i++) {
							  ((Map)this.fragment.itemList.get(i)).put("isOpen", "false");
			            }
			            if (this.fragment.itemList.size() > maxList.size()){
			            	for (int i = 0; i < this.fragment.itemList.size(); i++) {
			            		for (int j = 0; j < maxList.size(); j++){
			            			if ((i < maxList.size() - 1) && (((String)((Map)this.fragment.itemList.get(i)).get("ArcID")).equals(((Map)maxList.get(j)).get("ArcID"))))
			            			{
			            				((Map)this.fragment.itemList.get(i)).put("isOpen", (String)((Map)maxList.get(j)).get("isOpen"));
			            			}
			            		}
			                }
			            }else{
			            	for (int i = 0; i < this.fragment.itemList.size(); i++) {
			                    for (int j = 0; j < maxList.size(); j++)
			                    {
			                      if (((String)((Map)this.fragment.itemList.get(i)).get("ArcID")).equals(((Map)maxList.get(j)).get("ArcID")))
			                      {
			                        ((Map)this.fragment.itemList.get(i)).put("isOpen", (String)((Map)maxList.get(j)).get("isOpen"));
			                      }
			                    }
			                }
			            }
			         }
				  }else{
			        for (int i = 0; i < this.fragment.itemList.size(); i++) {
			            for (int j = 0; j < maxList.size(); j++)
			            {
			              if (((String)((Map)this.fragment.itemList.get(i)).get("ArcID")).equals(((Map)maxList.get(j)).get("ArcID")))
			              {
			                 ((Map)this.fragment.itemList.get(i)).put("isOpen", (String)((Map)maxList.get(j)).get("isOpen"));
			              }
			            }
			        }
			    }
			} else {
				this.fragment.handler.sendEmptyMessage(50);
				return;
			}
		} else if ((this.fragment.loadMode == 2)&&(sumaps.size()>0)) {
			for (int i = 0; i < sumaps.size(); i++) {
				sumaps.get(i).put("isOpen", "false");
				this.fragment.itemList.add(sumaps.get(i));
			}
		}
		sumaps.clear();
		maxList.clear();
		if (this.refreshMode == 1) {
			this.fragment.handler.sendEmptyMessage(17);
        }else{
        	this.fragment.handler.sendEmptyMessage(19);
        }
	}
  }
}
