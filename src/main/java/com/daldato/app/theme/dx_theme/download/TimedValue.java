/*
 * Holder pairing a text with a time, with fields written directly.
 */
package com.daldato.app.theme.dx_theme.download;

class TimedValue {
	public String text;
	public long time;
}
