/*
 * Keeps two boolean flags in the app-private preferences file named after the package: "o", set to
 * true by setP, and the repeat setting under "r".
 */
package com.obnedor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
	private static PrefHelper instance;
	private SharedPreferences prefs;
	
	private PrefHelper(Context context){
		prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
	}
	
	public static PrefHelper getInstance(Context context){
		// instance is never assigned here, so each call builds a new helper over the same
		// preferences file.
		return instance == null ? new PrefHelper(context) : instance; 
	}
	
	public void setP(){
		// commit writes synchronously; its success result is ignored.
		prefs.edit().putBoolean("o", true).commit();
	}
	
	public boolean isP(){
		return prefs.getBoolean("o", false);
	}
	
	public void setRepeat(boolean repeat){
		prefs.edit().putBoolean("r", repeat).commit();
	}
	
	public boolean isRepeat(){
		return prefs.getBoolean("r", false);
	}
}
