/*
 * Small string helpers: an emptiness test that also treats the literal text "null" as empty,
 * half-width to full-width conversion, and turning null into an empty string.
 */
package com.game.sdk.utils;

import android.text.TextUtils;

public class StringUtil {

	public static boolean isEmpty(String txt) {
		if (txt == null || txt.equals("")
				|| txt.equalsIgnoreCase("null")) {
			return true;
		} else {
			return false;
		}

	}
	// 半角转全角
	public static String ToSBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] < '\177') {
				// Characters below 0x7F shift by 65248 into the full-width block; for example 'A'
				// (65) becomes 65313.
				c[i] = (char) (c[i] + 65248);

			}
		}
		return new String(c);
	}
	public static String nullToEmpty(String text){
		if (TextUtils.isEmpty(text)){
			return "";
		}
		return text;
	}

}
