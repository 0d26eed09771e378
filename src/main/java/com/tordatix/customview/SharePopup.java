/*
 * Shows a popup above a sender view that lists two WeChat share targets, then sends a web-page
 * share through the WeChat SDK. show records the source page, places the popup and attaches the
 * listeners. A tap on a row goes through ShareItemClickListener, which either posts to the handler
 * at once or starts a loader thread that stores the image in thumbnail and then posts.
 * ShareResultHandler calls shareToWeixin on the handler's thread; that method builds the request,
 * sends it and dismisses the popup.
 */
package com.tordatix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milarex.club.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信分享弹出窗口
 */
public class SharePopup {
    /**
     * Used for inflating views, loading resources and creating the WeChat API; the adapter also
     * reads it.
     */
    Context context;
    private CustomToast toast;
    /* 组件 */
    private RelativeLayout contentView;/* popup中的view   */
    /**
     * Null until the first show. Cancel drops the window, while a tap on the blank area keeps it
     * for reuse.
     */
    PopupWindow popup;/* popup */
    private ListView shareList;
    private TextView cancelButton;/* popup中的TextView 取消按钮*/
    /* 数据 */
    private String[] shareNames = new String[]{"微信好友", "微信朋友圈"};/* 分享item的名字 */
    /**
     * Must match shareNames in length and order, because buildShareItems pairs them by index and
     * the click listener treats row 0 as friend and row 1 as timeline.
     */
    private int[] shareIcons = new int[]{R.drawable.pop_weixin_frient, R.drawable.pop_weixin_friendcycle}; // 分享item的icon
    /* 分享使用 */
    private String title; // 分享的是url时，title
    private String description; // 分享的是url时，description
    private String url; // 网页链接
    /**
     * The loader threads download the thumbnail from this address.
     */
    String imageUrl; // 图片链接
    /**
     * Written by the loader threads and read by shareToWeixin; null when no image has been loaded.
     */
    Bitmap thumbnail;
    private String sourceActivity; // 分享的源页面

    /**
     * 处理缩略图获取结果并发起分享
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ShareResultHandler(this);

    /**
     * ShareResultHandler also reads this to check whether WeChat is installed before sharing.
     */
    IWXAPI wxApi;// 微信Api实例

    @SuppressWarnings("deprecation")
    public SharePopup(String url, String title, String description,
                      String imageUrl, Context context) {
        if (thumbnail != null) {
            thumbnail.recycle();
        }
        thumbnail = null;
        this.context = context;
        this.description = description;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;

        // 微信初始化
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // The app id is registered once per popup, before any share request goes out.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        toast = new CustomToast(context);
        // The views are built here, so show only has to size, place and wire them.
        initViews();
    }

    /**
     * Inflates listview_share and fills the list from buildShareItems. Listeners are attached
     * later, in show, because they depend on the source page.
     */
    private void initViews() {
        contentView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.listview_share, null);
        shareList = (ListView) contentView.findViewById(R.id.share_listview);
        cancelButton = (TextView) contentView.findViewById(R.id.share_cancle);
        shareList.setAdapter(new ShareItemAdapter(this, buildShareItems()));

    }

    /**
     * 调用微信的分享功能；
     *
     * @param flag 0是好友，1是朋友圈
     */
    @SuppressWarnings("deprecation")
    void shareToWeixin(int flag) {
        Log.d("sharetag", "-----------------1---------------");

        // The share is a web page: url is the link, and title and description form its caption.
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = this.title;
        msg.description = description;
        Log.d("sharetag", "-----------------2---------------");

        // Requires show to have run first, because sourceActivity is set there.
        if (sourceActivity.equals("ActionActivity")) {
            // ActionActivity 使用本地分享图标
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.shareicon);
            // Only setThumbImage is used here; the other branch also fills thumbData.
            msg.setThumbImage(thumbnail);
            Log.d("sharetag", "-----------------3---------------");
        } else {
            // With no thumbnail loaded, the message goes out with no image.
            if (thumbnail != null) {
                msg.setThumbImage(thumbnail);
                Log.d("sharetag", "-----------------4---------------");
                // thumbData is then set to the PNG bytes that compressBitmap produces.
                msg.thumbData = compressBitmap(thumbnail);
            }
        }
        Log.d("sharetag", "-----------------5---------------");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tells requests apart.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        Log.d("sharetag", "-----------------6---------------");

        // A flag of 0 targets a chat session and 1 the timeline; any other value leaves scene
        // unassigned here.
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (flag == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);
        Log.d("sharetag", "-----------------7---------------");
        popup.dismiss();
    }

    /**
     * Builds from the shared CustomToast, so the same toast view and text view are reused on each
     * call.
     */
    void showToast(String msg) {
        toast.cancelCurrent();
        toast.buildToast(msg).show();
    }

    /**
     * Pairs names and icons by index into maps keyed sharename and iconID, the keys
     * ShareItemAdapter reads; the icon id is stored as text.
     */
    private List<Map<String, String>> buildShareItems() {
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        Map<String, String> map;

        for (int i = 0; i < shareNames.length; i++) {
            map = new HashMap<String, String>();
            map.put("sharename", shareNames[i]);
            map.put("iconID", shareIcons[i] + "");
            items.add(map);
        }
        return items;
    }

    /**
     * 显示popup
     */
    @SuppressLint("InlinedApi")
    public void show(View sender, String sourceActivity) {
        // Stored on every show, so the last call decides which branch later shares take.
        this.sourceActivity = sourceActivity;
        // The width is taken from the sender only when the window is first built; later shows keep
        // that size, even for a different sender.
        if (popup == null) {
            popup = new PopupWindow(contentView, sender.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popup.setFocusable(true);
        Drawable dr = new BitmapDrawable(null, ""); // 设置mPopupWindow的背景
        popup.setBackgroundDrawable(dr);
        int[] location = new int[2];
        sender.getLocationOnScreen(location);
        // 显示在sender上方，上升距离为pop的高度（内容在sender的宽度、窗口的高度内量出的高度）
        contentView.measure(View.MeasureSpec.makeMeasureSpec(sender.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(sender.getRootView().getHeight(), View.MeasureSpec.AT_MOST));
        // y is the sender's top minus the measured height. For example, a sender at y 1500 with
        // content 400 high puts the popup at y 1100, so its bottom meets the sender's top.
        popup.showAtLocation(sender, Gravity.NO_GRAVITY, location[0],
                location[1] - contentView.getMeasuredHeight());

        // Listeners are replaced on every show, so the click listener always carries the current
        // sourceActivity.
        shareList.setOnItemClickListener(new ShareItemClickListener(this, sourceActivity));
        cancelButton.setOnClickListener(new CancelClickListener(this));// 取消按钮关闭
        // Taps on the content view outside the list and the cancel button dismiss the popup
        // without dropping the window.
        contentView.setOnClickListener(new DismissClickListener(this));// popup空白区域单击关闭
    }

    /**
     * bitmap 压缩为PNG字节数组
     *
     * @param bitmap
     */
    public byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect, and the byte array grows
        // with the bitmap's size.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
