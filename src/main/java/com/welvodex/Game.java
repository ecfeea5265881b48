/*
 * Plain holder for one game's text, image and link fields, in English and Spanish.
 */
package com.welvodex;

public class Game {

	public String Name;
	public String ImageName;
	public String shortDesc;
	public String description;
	public String shortDesc_es;
	public String description_es;
	
	public String itunes;
	public String market;
	public String website;
	
}
