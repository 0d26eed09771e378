/*
 * Holds a title, subtitle and font size in static fields shared by the whole process, defaulting
 * to empty strings and 0; font size has a setter but no getter.
 */
package com.tordatix.net;

public class AppState {
	private static String title="";
	private static String subtitle="";
	private static int fontSize=0;
	
	public static String getTitle() {
		return title;
	}
	public static void setFontSize(int fontSize) {
		AppState.fontSize = fontSize;
	}
	public static void setTitle(String title) {
		AppState.title = title;
	}
	public static String getSubtitle() {
		return subtitle;
	}
	public static void setSubtitle(String subtitle) {
		AppState.subtitle = subtitle;
	}
}
