/*
 * Holds a server base address and the categories JSON URL built from it.
 */
package com.galrinor.fbb.lawyer.utils;

public class HMApi {
	
	public static final String BASE_URL = "http://192.168.12.91:8080/qbc";
	
	public static final String NEWS_CENTER_CATEGORIES = BASE_URL + "/categories.json";

}
