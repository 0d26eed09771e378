/*
 * Tracks whether PlayActivity's video surface exists. Creation sets displaySet and either prepares
 * a new player or attaches the existing one to the new surface. Destruction only clears the flag
 * and keeps the player.
 */
package com.milarex.club;

import android.view.SurfaceHolder;

class SurfaceCallback
  implements SurfaceHolder.Callback
{
  final PlayActivity activity;
  
  SurfaceCallback(PlayActivity activity)
  {
    this.activity = activity;
  }
  
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
  
  public void surfaceCreated(SurfaceHolder holder)
  {
    this.activity.displaySet = true;
    if (this.activity.mediaPlayer == null) {
      this.activity.prepareMedia();
    } else {
      this.activity.attachSurface();
    }
  }
  
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    this.activity.displaySet = false;
  }
}
