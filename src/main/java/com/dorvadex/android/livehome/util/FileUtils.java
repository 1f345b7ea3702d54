package com.dorvadex.android.livehome.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The input checks of the account screens and the picture-file check of the photo pickers.
 *
 * Callers use several names for one check; each has one body and the other names forward:
 * phone: isPhone / isPhoneNumber / isMobileNumber / isValidPhoneNumber;
 * e-mail: isEmail / isEmailAddress / isValidEmail; picture: isImageFile / isValidFile.
 */
public class FileUtils {

	/** Letters, digits, underscore or Chinese characters, at most 20. Length minimums are the screens' own. */
	private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_\\u4e00-\\u9fa5]{1,20}$");
	private static final Pattern ASCII_USER_NAME = Pattern.compile("^[A-Za-z0-9_]+$");
	private static final Pattern CHINESE_USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
	/** 6 to 16 printable ASCII characters, no spaces. */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
	/** A mainland mobile number: 11 digits starting 13x-19x. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9][0-9]{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".bmp", ".gif" };

	private FileUtils() {
	}

	private static boolean matches(Pattern pattern, String text) {
		return text != null && pattern.matcher(text).matches();
	}

	public static boolean isValidUserName(String name) {
		return matches(USER_NAME, name);
	}

	public static boolean isAsciiUserName(String name) {
		return matches(ASCII_USER_NAME, name);
	}

	public static boolean isChineseUserName(String name) {
		return matches(CHINESE_USER_NAME, name);
	}

	public static boolean isValidPassword(String password) {
		return matches(PASSWORD, password);
	}

	public static boolean isPhone(String text) {
		return matches(PHONE, text);
	}

	public static boolean isPhoneNumber(String text) {
		return isPhone(text);
	}

	public static boolean isMobileNumber(String text) {
		return isPhone(text);
	}

	public static boolean isValidPhoneNumber(String text) {
		return isPhone(text);
	}

	public static boolean isEmail(String text) {
		return matches(EMAIL, text);
	}

	public static boolean isEmailAddress(String text) {
		return isEmail(text);
	}

	public static boolean isValidEmail(String text) {
		return isEmail(text);
	}

	/** Whether the path or file URI names a picture file (jpg, jpeg, png, bmp, gif). */
	public static boolean isImageFile(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase(Locale.ENGLISH);
		for (String suffix : IMAGE_SUFFIXES) {
			if (lower.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isValidFile(String path) {
		return isImageFile(path);
	}
}
