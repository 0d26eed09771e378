/*
 * Binds fragment.itemList to a grid of article cards, two rows to a screen. getView reuses each
 * inflated card through its ItemHolder tag and sizes new cards to half the free screen height. It
 * then sets the title, icons and enabled state from the row's "isOpen" value and loads the cover
 * image. Each bind attaches fresh text, audio, video and card listeners that carry the current
 * position, so a recycled view never keeps an older row's listener.
 */
package com.milarex.club;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

class ReadListAdapter
  extends BaseAdapter
{
  final ReadFragment fragment;
  
  ReadListAdapter(ReadFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Converts value from the given TypedValue unit to pixels with the screen's metrics; with
   * COMPLEX_UNIT_DIP the result is value times density.
   */
  public float dipToPixels(int unit, float value)
  {
    DisplayMetrics metrics = this.fragment.getActivity().getResources().getDisplayMetrics();
    return TypedValue.applyDimension(unit, value, metrics);
  }
  
  public int getCount()
  {
    return this.fragment.itemList.size();
  }
  
  public Object getItem(int position)
  {
    return this.fragment.itemList.get(position);
  }
  
  public long getItemId(int position)
  {
    // Row ids are positions, so they shift when rows are inserted or removed.
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ItemHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.graidview_list, null);
      
      holder = new ItemHolder(this.fragment);
      holder.titleView = ((TextView)convertView.findViewById(R.id.bookshelf_title));
      holder.textButton = ((ImageView)convertView.findViewById(R.id.bookshelf_viptext));
      holder.audioButton = ((ImageView)convertView.findViewById(R.id.bookshelf_vipaudio));
      holder.videoButton = ((ImageView)convertView.findViewById(R.id.bookshelf_vipvideo));
      holder.coverView = ((ImageView)convertView.findViewById(R.id.bookshelf_bookicon));
      holder.infoLayout = ((LinearLayout)convertView.findViewById(R.id.arc_info));
      holder.itemLayout = ((RelativeLayout)convertView.findViewById(R.id.gridview_maxlay));
      
      // Two cards fill the height left after 100dp and the status bar. At 1920 px, density 3 and a
      // 75 px bar: (1920 - 300 - 75) / 2 = 772 px.
      int itemHeight = (this.fragment.screenHeight - (int)dipToPixels(TypedValue.COMPLEX_UNIT_DIP, 100.0F) - this.fragment.statusBarHeight) / 2;
      convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ItemHolder)convertView.getTag();
    }
    // The holder tracks the row now bound, because the card listener is given the holder as well.
    holder.position = position;
    // Only "false" disables the buttons and only "true" shows the title and VIP icons, so any
    // other value gives enabled buttons with a blank title and default icons.
    if (((String)((Map)this.fragment.itemList.get(position)).get("isOpen")).equals("false"))
    {
      holder.textButton.setEnabled(false);
      holder.audioButton.setEnabled(false);
      holder.videoButton.setEnabled(false);
    }
    else
    {
      holder.textButton.setEnabled(true);
      holder.audioButton.setEnabled(true);
      holder.videoButton.setEnabled(true);
    }
    if (((String)((Map)this.fragment.itemList.get(position)).get("isOpen")).equals("true"))
    {
      holder.titleView.setText((CharSequence)((Map)this.fragment.itemList.get(position)).get("ArcTitle"));
      holder.textButton.setImageResource(R.drawable.vip_article);
      holder.audioButton.setImageResource(R.drawable.vip_audio);
      holder.videoButton.setImageResource(R.drawable.vip_video);
    }
    else
    {
      holder.titleView.setText("  ");
      holder.textButton.setImageResource(R.drawable.vip_default_desplay);
      holder.audioButton.setImageResource(R.drawable.vip_default_desplay);
      holder.videoButton.setImageResource(R.drawable.vip_default_desplay);
    }
    String imgUri = (String)((Map)this.fragment.itemList.get(position)).get("ArcFaceImage");
    // Null options make the loader use its default display options.
    this.fragment.imageLoader.displayImage(imgUri, holder.coverView, null, new ImageLoadListener(this));
    
    holder.textButton.setOnClickListener(new PlayClickListener(this, position));
    
    holder.audioButton.setOnClickListener(new AudioClickListener(this, position));
    
    holder.videoButton.setOnClickListener(new VideoClickListener(this, position));
    
    holder.itemLayout.setOnClickListener(new ItemClickListener(this, position, holder));
    
    return convertView;
  }
}
