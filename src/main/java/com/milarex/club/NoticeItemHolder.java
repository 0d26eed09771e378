/*
 * Groups the text views, the round avatar and the row layout of one notice row, together with the
 * NoticeAdapter that owns it.
 */
package com.milarex.club;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

class NoticeItemHolder {  
    TextView contentView;  
    TextView timeView;  
    TextView nameView;  
    TextView labelView;  
    RoundImageView avatar;  
    RelativeLayout layout;
    final NoticeAdapter owner;
    
    NoticeItemHolder(NoticeAdapter owner) 
    {  
    	this.owner = owner;
    }
}
