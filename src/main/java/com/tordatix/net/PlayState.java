/*
 * Static holder for what the player needs: article params, a start position and the name of the
 * tab it came from. The push classes set all three right before starting PlayActivity; values
 * persist until overwritten, and params starts null.
 */
package com.tordatix.net;

import java.util.Map;

public class PlayState {
	private static String tabName="";
	private static Map<String, String> params;
	private static int position;
	public static String getTabName() {
		return tabName;
	}
	public static void setParams(Map<String, String> params) {
		PlayState.params = params;
	}
	public static void setTabName(String tabName) {
		PlayState.tabName = tabName;
	}
	public static void setPosition(int position) {
		PlayState.position = position;
	}
	public static Map<String, String> getParams() {
		return params;
	}
	public static int getPosition() {
		return position;
	}
}
