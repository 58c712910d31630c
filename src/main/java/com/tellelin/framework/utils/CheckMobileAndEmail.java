package com.tellelin.framework.utils;

import java.util.regex.Pattern;

/**
 * Checks the form of what users type in.
 */
public class CheckMobileAndEmail {
	private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	/** True when s looks like an e-mail address: name@host.domain. */
	public static boolean checkEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}
}
