/*
 * Mutable static fields holding coordinates and place names, shared app-wide without
 * synchronization.
 */
package com.prirelor.translator.common;

public class LocalManager {
	public static double lat;
	public static double lng;
	public static String country;
	public static String area;
	public static String city;

}
