/*
 * Applies the outcome of a like request on the adapter's handler thread. It reads the reply, row
 * index and like TextView that ArticleAdapter stored for the request, then writes the new count
 * and state into both the view and the row's map.
 */
package com.tordatix.article;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.milarex.club.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ArticleLikeHandler extends Handler {
					final ArticleAdapter adapter;
					ArticleLikeHandler(ArticleAdapter adapter) {
						super();
						this.adapter = adapter;
					}

					@Override
					public void handleMessage(Message msg) {
						
						Drawable drawable;
						
						switch(msg.what) {
						// 点赞请求的返回结果
						case 18:
							
							try {
								JSONObject jsObj = new JSONObject(adapter.responseJson);
								String result = jsObj.getString("Status");
								String likeNum = jsObj.getString("ArcLikeNum");
								
								// "Success" marks the row liked; any other status is shown as an
								// unlike, with the server's count in both cases, e.g. Status
								// Success and ArcLikeNum "12" shows 12 and sets ArcLikeClicked to
								// "1".
								if(result.equals("Success")) {
									
									drawable = adapter.context.getResources().getDrawable(R.drawable.bot_like_yes);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									adapter.likeText.setCompoundDrawables(drawable, null, null, null);
									
									adapter.likeText.setText(likeNum);
									((Map)adapter.articles.get(adapter.position)).put("ArcLikeNum", likeNum);
									((Map)adapter.articles.get(adapter.position)).put("ArcLikeClicked", "1");
									adapter.showMessage("点赞成功");
								}else {
									
									drawable = adapter.context.getResources().getDrawable(R.drawable.bot_like_no);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									adapter.likeText.setCompoundDrawables(drawable, null, null, null);
									
									adapter.likeText.setText(likeNum);
									((Map)adapter.articles.get(adapter.position)).put("ArcLikeNum", likeNum);
									((Map)adapter.articles.get(adapter.position)).put("ArcLikeClicked", "0");
									adapter.showMessage("已取消点赞");
								}
							} catch (JSONException e) {
								// A malformed reply or a missing Status or ArcLikeNum key leaves
								// the row unchanged and shows no message.
								e.printStackTrace();
							}
							
							break;
							
						case 17:
							
							adapter.showMessage("网络连接异常");
							break;
							
						case 546:
							
							adapter.showMessage("网络未连接");
							break;
						}
					}
				}
