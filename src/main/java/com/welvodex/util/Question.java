/*
 * Holds one Questions row, its id, text, category and local code, as read and inserted by
 * databasehelper.
 */
package com.welvodex.util;

public class Question {
	public int questionid;
	public String questiontext;
	public int category;
	public int local;
}
