/*
 * Writes each message to the Android info log under the fixed tag MYDATA.
 */
package com.lorvetia.doorsxl.utils;

import android.util.Log;

public class ShowLog {
	public static void show(String msg) {
		Log.i("MYDATA", msg);
	}
}
