/*
 * Cover-image callback that keeps its adapter and inherits the library's empty handlers.
 */
package com.milarex.club;

class ImageLoadListener
  extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
{
  final ReadListAdapter adapter;
  
  ImageLoadListener(ReadListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
