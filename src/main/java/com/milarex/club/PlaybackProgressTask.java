/*
 * Timer task that copies the player's position in milliseconds into one seek bar while playing:
 * barIndex 1 selects the audio bar and any other value the video bar.
 */
package com.milarex.club;

import java.util.TimerTask;

class PlaybackProgressTask
  extends TimerTask
{
  final PlayActivity activity;
  private final int barIndex;
  
  PlaybackProgressTask(PlayActivity activity, int index)
  {
    this.activity = activity;
    this.barIndex = index;
  }
  
  public void run()
  {
    if ((this.activity.mediaPlayer != null) && (this.activity.mediaPlayer.isPlaying())) {
      if(this.barIndex==1){
    	  this.activity.audioSeekBar.setProgress(this.activity.mediaPlayer.getCurrentPosition());
      }else{
    	  this.activity.videoSeekBar.setProgress(this.activity.mediaPlayer.getCurrentPosition());
      }
    }
  }
}
