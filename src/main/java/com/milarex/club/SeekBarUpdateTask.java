/*
 * Timer task that copies the playing player's position in milliseconds to videoSeekBar; it does
 * nothing while paused or when no player exists.
 */
package com.milarex.club;

import java.util.TimerTask;

class SeekBarUpdateTask
  extends TimerTask
{
  final PlayActivity activity;
  
  SeekBarUpdateTask(PlayActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    if ((this.activity.mediaPlayer != null) && (this.activity.mediaPlayer.isPlaying())) {
      this.activity.videoSeekBar.setProgress(this.activity.mediaPlayer.getCurrentPosition());
    }
  }
}
