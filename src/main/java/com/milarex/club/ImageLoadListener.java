package com.milarex.club;

class ImageLoadListener
  extends com.a.a.b.f.c
{
  final ReadListAdapter adapter;
  
  ImageLoadListener(ReadListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
