/*
 * Holds one CustomRadioGroup in a static field; each call to setRadioGroup replaces the previous
 * one.
 */
package com.tordatix.article;

import com.tordatix.customview.CustomRadioGroup;

public class RadioGroupHolder {
	private static CustomRadioGroup radioGroup;

	public static void setRadioGroup(CustomRadioGroup group){
		radioGroup = group;
	}
}
