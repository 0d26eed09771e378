/*
 * Lists the user's favourite articles. onCreate prepares the list with an empty view and starts
 * CollectLoadThread in mode 1. When the article page opened with request code 100 returns, the
 * activity starts another load in mode 2. parseArticles adds each row's FavId to what
 * ArticleParser returns, and the adapter and CollectHandler work on the items and adapter fields
 * shown here.
 */
package com.milarex.club;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatix.article.ArticleParser;
import com.tordatix.customview.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏：列出收藏的文章，点开播放，取消收藏。
 */
public class MyCollectActivity extends Activity {

	SharedPreferences preferences;
	@SuppressWarnings("rawtypes")
	List items = new ArrayList();
	CollectAdapter adapter;
	ListView listView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private CustomToast messageDialog;

	@SuppressLint("HandlerLeak")
	Handler handler = new CollectHandler(this);

	void showMessage(String msg) {
		messageDialog.cancel();
		messageDialog.buildToast(msg).show();
	}

	/**
	 * The favourites answer holds the article fields ArticleParser reads plus FavId, which
	 * CancelCollectThread sends back.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	final List parseArticles(String result) throws JSONException {
		// Relies on ArticleParser keeping the order of the "Articles" array, since map i is paired
		// with array element i.
		List list = ArticleParser.parseArticles(result, "collectActivity");
		JSONArray articles = new JSONObject(result).getJSONArray("Articles");
		// With three parsed articles, FavId from Articles[0] to Articles[2] goes into maps 0 to 2.
		// A list longer than the array makes getJSONObject throw JSONException.
		for (int i = 0; i < list.size(); i++)
			((Map) list.get(i)).put("FavId", articles.getJSONObject(i).getString("FavId"));
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The article page may have removed the favourite; reload the list.
		if (requestCode == 100)
			new CollectLoadThread(this, 2).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_coming, R.anim.activity_left_out);
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_collect);
		preferences = getSharedPreferences("loginuser", MODE_PRIVATE);
		messageDialog = new CustomToast(this);
		((TextView) findViewById(R.id.topbar_title)).setText("我的收藏");
		listView = (ListView) findViewById(R.id.collect_listview);
		// Until an adapter with rows is set, the collect_empty view shows in place of the list.
		listView.setEmptyView(findViewById(R.id.collect_empty));
		// Started after listView is assigned, so the load has a list to fill.
		new CollectLoadThread(this, 1).start();
	}
}
