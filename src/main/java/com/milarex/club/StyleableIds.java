package com.milarex.club;

public final class StyleableIds
{
  public static final int[] roundedimageview = { 2130771968, 2130771969, 2130771970 };
  public static final int roundedimageview_border_inside_color = 1;
  public static final int roundedimageview_border_outside_color = 2;
  public static final int roundedimageview_border_thickness = 0;
}
