/*
 * Holds a display name paired with a local code, defaulting to empty and zero.
 */
package com.welvodex.util;

public class MyLocal {
	public String name="";
	public int local=0;
}
