/*
 * Dialog button listener that, on any press, puts the article params, position 0 and the tab name
 * "InformationFragment" into PlayState, then opens PlayActivity from the application context;
 * which button was pressed is ignored.
 */
package com.tordatix.baidu.push;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.milarex.club.PlayActivity;
import com.tordatix.net.PlayState;

import java.util.Map;

class PlayClickListener implements DialogInterface.OnClickListener {
    private final Map params;
    private final Context context;

    PlayClickListener( Map params, Context context) {
        this.params = params;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    	PlayState.setPosition(0);
		PlayState.setParams(params);
		PlayState.setTabName("InformationFragment");
		Intent intent=new Intent(context.getApplicationContext(), PlayActivity.class);
		// Starting an activity from the application context, which is not an activity, requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
    }
}
