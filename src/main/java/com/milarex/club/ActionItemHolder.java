package com.milarex.club;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatix.customview.RoundImageView;

class ActionItemHolder {  
    TextView countView;  
    TextView contentView;  
    TextView nameView;  
    TextView timeView;  
    RoundImageView avatar;  
    RelativeLayout layout;
    final NoticeAdapter owner;
    
    ActionItemHolder(NoticeAdapter owner) 
    {  
    	this.owner = owner;
    }
}
