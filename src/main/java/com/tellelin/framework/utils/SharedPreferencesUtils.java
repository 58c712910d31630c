/*
 * Reads and writes named keys in the private preferences file "tellelin": each setting has a read
 * method with its default and a keep method that commits at once through keep or its own editor,
 * and clear wipes the whole file.
 */
package com.tellelin.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in one preferences file.
 */
public class SharedPreferencesUtils {
	private static final String NAME = "tellelin";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void keep(Context ctx, String key, boolean value) {
		// commit stores the change before returning, on the calling thread.
		prefs(ctx).edit().putBoolean(key, value).commit();
	}

	public static int readUnread(Context ctx) {
		return prefs(ctx).getInt("unread", 0);
	}

	public static void keepLoginType(Context ctx, String type) {
		prefs(ctx).edit().putString("login_type", type).commit();
	}

	public static boolean readNoImageMode(Context ctx) {
		return prefs(ctx).getBoolean("no_image", false);
	}

	public static void keepNoImageMode(Context ctx, boolean on) {
		keep(ctx, "no_image", on);
	}

	public static boolean readSpeakerEnable(Context ctx) {
		// Speaker and sound default to on, the other flags to off, until a keep call stores a
		// value.
		return prefs(ctx).getBoolean("speaker", true);
	}

	public static void keepSpeakerEnable(Context ctx, boolean on) {
		keep(ctx, "speaker", on);
	}

	public static boolean readSoundEnable(Context ctx) {
		return prefs(ctx).getBoolean("sound", true);
	}

	public static void keepSoundEnable(Context ctx, boolean on) {
		keep(ctx, "sound", on);
	}

	public static boolean readSecretPwd(Context ctx) {
		return prefs(ctx).getBoolean("secret", false);
	}

	public static void keepSecretPwd(Context ctx, boolean on) {
		keep(ctx, "secret", on);
	}

	/** The password that the secret key asks for; "" when none was kept. */
	public static String readPwd(Context ctx) {
		return prefs(ctx).getString("pwd", "");
	}

	/** Forgets every setting, as a logout does. */
	public static void clear(Context ctx) {
		// This also drops login_type, pwd and every flag, so every read falls back to its default.
		prefs(ctx).edit().clear().commit();
	}
}
