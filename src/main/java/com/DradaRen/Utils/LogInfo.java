/*
 * Writes info-level log lines under fixed tags, all muted while on is false.
 */
package com.DradaRen.Utils;

import android.util.Log;

public class LogInfo {

	/**
	 * Public and mutable, so any caller can switch logging off globally.
	 */
	public static boolean on = true;

	public static void log(String s) {

		if (on == true) {
			Log.i("TAG", s);
		}
	}

	public static void logclass(String clzz) {
		if (on == true) {
			Log.i("BaseActivity", clzz);
		}
	}

	public static void VolleyPatterns(String clzz) {
		if (on == true) {
			Log.i("VolleyPatterns", clzz);
		}
	}
}
