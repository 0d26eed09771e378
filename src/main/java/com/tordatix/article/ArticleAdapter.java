/*
 * Binds article maps, keyed like those ArticleParser builds, to list rows and runs each row's like
 * button. getView reuses rows through ArticleViewHolder and draws text and icons from the map
 * keys. A like tap stores the row and its TextView in adapter fields and starts a thread that
 * posts the like, keeps the reply in responseJson and signals ArticleLikeHandler with a code. The
 * handler reads those fields to update the view and the map.
 */
package com.tordatix.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milarex.club.LoginActivity;
import com.milarex.club.R;
import com.tordatix.customview.CustomToast;
import com.tordatix.http.HttpUtil;

import java.util.List;
import java.util.Map;

public class ArticleAdapter extends BaseAdapter {
	
	Context context;
	List articles;
	
	private CustomToast dialog;
	private SharedPreferences prefs;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public ArticleAdapter(Context context, List articles){
		this.context = context;
		this.articles = articles;
		// Login state comes from the private loginuser preferences; the like button treats an
		// empty or absent userid as logged out and opens LoginActivity instead.
		this.prefs = context.getSharedPreferences("loginuser", Context.MODE_PRIVATE);
		
		this.dialog = new CustomToast(context);
	}
	
	/**
	 * Cancels the single shared CustomToast before building the next message, so messages in quick
	 * succession reuse one instance.
	 */
	final void showMessage(String message){
		
		dialog.cancel();
		dialog.buildToast(message).show();
	}
	
	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ArticleViewHolder holder;
		
		// A fresh row is inflated, its child views are looked up once and kept in the holder via
		// setTag; a recycled row gets the same holder back from getTag.
		if(convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
			
			holder = new ArticleViewHolder(this);
			holder.cover = (ImageView) convertView.findViewById(R.id.arc_faceimg);
			holder.title = (TextView) convertView.findViewById(R.id.arc_title);
			holder.introduction = (TextView) convertView.findViewById(R.id.arc_introduce);
			holder.classTag = (TextView) convertView.findViewById(R.id.arc_class);
			holder.commentCount = (TextView) convertView.findViewById(R.id.arc_comment);
			holder.likeCount = (TextView) convertView.findViewById(R.id.arc_like);

			convertView.setTag(holder);
		}else {
			holder = (ArticleViewHolder) convertView.getTag();
		}  
		
		Drawable drawable;
		Map map = (Map) articles.get(position);
		
		imageLoader.displayImage((String) map.get("ArcFaceImage"), holder.cover, null, new ArticleImageListener(this));

		holder.title.setText((String) map.get("ArcTitle"));
		holder.introduction.setText((String) map.get("ArcIntroduce") + "...");
		holder.commentCount.setText((String) map.get("ArcCommentNum"));
		holder.likeCount.setText((String) map.get("ArcLikeNum"));
		
		// The 解读 class gets the classify icon and every other value the about icon; setBounds is
		// needed because setCompoundDrawables draws with the drawable's existing bounds.
		if(((String) map.get("ArcClass")).equals("解读")) {
			
			drawable = context.getResources().getDrawable(R.drawable.icon_classify);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.classTag.setCompoundDrawables(drawable, null, null, null);
		} else {
			
			drawable = context.getResources().getDrawable(R.drawable.icon_about);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.classTag.setCompoundDrawables(drawable, null, null, null);
		}
		
		holder.classTag.setText((String)map.get("ArcClass"));
		
		// Only the exact string "0" shows the unliked icon; any other value, such as the "1"
		// written after a successful like, shows the liked icon.
		if(((String)map.get("ArcLikeClicked")).equals("0")) {

			drawable = context.getResources().getDrawable(R.drawable.bot_like_no);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.likeCount.setCompoundDrawables(drawable, null, null, null);
		} else {

			drawable = context.getResources().getDrawable(R.drawable.bot_like_yes);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.likeCount.setCompoundDrawables(drawable, null, null, null);
		}
		
		// A like tap sends the like; likeHandler shows the answer on this row.
		final int row = position;
		final TextView likeView = holder.likeCount;
		holder.likeCount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (prefs.getString("userid", "").equals("")) {
					showMessage("请先登录");
					context.startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				// The row and its TextView are kept on the adapter because the handler's message
				// carries only a code, not which row the reply belongs to.
				ArticleAdapter.this.position = row;
				likeText = likeView;
				new Thread() {
					public void run() {
						String strPara = "aid=" + ((Map) articles.get(row)).get("ArcID") + "&username=" + prefs.getString("userid", "");
						responseJson = HttpUtil.post(context, strPara, "http://api.portal.example/index.php?case=archive&act=thumbup_json");
						// The two marker strings map to codes 546 and 17; anything else is taken
						// as the JSON answer and signalled with 18.
						if (responseJson.equals("0x222")) {
							likeHandler.sendEmptyMessage(546);
						} else if (responseJson.equals("0x11")) {
							likeHandler.sendEmptyMessage(17);
						} else {
							likeHandler.sendEmptyMessage(18);
						}
					}
				}.start();
			}
		});
		
		return convertView;
	}
	
	int position;
	TextView likeText;
	String responseJson = "";
	@SuppressLint("HandlerLeak")
	private Handler likeHandler = new ArticleLikeHandler(this);
}
