/*
 * Feeds the share list its rows from a list of string maps. Each map holds a name under sharename
 * and a drawable resource id, as text, under iconID. Each row is a popwindow_list view whose text
 * shows the name with the icon drawn to its left.
 */
package com.tordatix.customview;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milarex.club.R;

import java.util.List;
import java.util.Map;

class ShareItemAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(sharePopup.context).inflate(R.layout.popwindow_list, null);
        TextView shareItemView = (TextView) view.findViewById(R.id.share_name);
        // The id is stored as decimal text, so a map without iconID makes parseInt throw.
        int iconId = Integer.parseInt(items.get(position).get("iconID"));
        shareItemView.setText(items.get(position).get("sharename"));
        Drawable drawable = sharePopup.context.getResources().getDrawable(
                iconId);
        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // own minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        shareItemView.setCompoundDrawables(drawable, null, null, null);

        return view;
    }

    private List<Map<String, String>> items;
    final SharePopup sharePopup;

    public ShareItemAdapter(SharePopup sharePopup, List<Map<String, String>> items) {
        super();
        this.sharePopup = sharePopup;
        this.items = items;
    }
}
