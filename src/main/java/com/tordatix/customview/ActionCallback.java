/*
 * Declares one callback, onAction, which takes no arguments and returns nothing.
 */
package com.tordatix.customview;

public interface ActionCallback {

	public void onAction();
}
