/*
 * Callback fired once an entered code has been verified.
 */
package com.lorvetia.doorsxl.scenes;

public interface ICodeTabListener {
	void onCodeVerified();
}
