/*
 * Leaves FirstComeActivity for MainActivity, finishing the first screen and applying the
 * activity_alpha transition right after finish, as overridePendingTransition requires.
 */
package com.milarex.club;

import android.content.Intent;

class GoToMainRunnable implements Runnable{
	
	final FirstComeActivity owner;

	GoToMainRunnable(FirstComeActivity firstcomeactivity) {
		this.owner = firstcomeactivity;
		
	}

	public void run() {
		owner.startActivity(new Intent(owner, MainActivity.class));
		owner.finish();
		owner.overridePendingTransition(R.anim.activity_alpha_coming, R.anim.activity_alpha_out); 
	}
}
