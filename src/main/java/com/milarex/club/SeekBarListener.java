/*
 * Seek bar listener for PlayActivity whose progress value is a player position in milliseconds.
 */
package com.milarex.club;

import android.widget.SeekBar;

class SeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final PlayActivity activity;
  
  SeekBarListener(PlayActivity activity)
  {
    this.activity = activity;
  }
  
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (fromUser)
    {
      // A user drag pauses, seeks and restarts playback. Every change, timer updates included,
      // refreshes the time label and mirrors the value onto audioSeekBar.
      this.activity.mediaPlayer.pause();
      this.activity.mediaPlayer.seekTo(progress);
      this.activity.mediaPlayer.start();
    }
    String timeText = this.activity.formatTime(progress);
    this.activity.audioTimeView.setText(timeText + "/" + this.activity.audioDurationText);
    
    this.activity.audioSeekBar.setProgress(progress);
  }
  
  public void onStartTrackingTouch(SeekBar seekBar) {}
  
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
