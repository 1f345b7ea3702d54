package com.dorvadex.android.livehome.util;

/**
 * The checks of the forgot-password screen: the same rules as FileUtils, under the names that
 * screen uses.
 */
public class ValidateUtil {

	private ValidateUtil() {
	}

	public static boolean isUsername(String name) {
		return FileUtils.isValidUserName(name);
	}

	public static boolean isMobile(String text) {
		return FileUtils.isPhone(text);
	}

	public static boolean isEmail(String text) {
		return FileUtils.isEmail(text);
	}
}
