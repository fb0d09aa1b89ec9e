/*
 * Static holders for the running activity's context and main-thread handler.
 */
package com.lorlezo.crossywords;

import android.content.Context;
import android.os.Handler;

public class AppGlobals {
	public static Context context;
	public static Handler handler;
}
