package com.valterix.merchantapp.config;

public class AppConstants {

	/**
	 * Not final, so any code can change this value for every reader at runtime.
	 */
	public static int defaultLimit = 10;

	/**
	 * Base URL of the API, without a trailing slash (the request paths start with "/api/"). It
	 * names this machine, where the stand-in backend runs; the build setting in Preferences
	 * overrides it at runtime.
	 */
	public static String apiUrl = "http://localhost:8080";

	/**
	 * Base URL of the web site.
	 */
	public static String siteUrl = "http://localhost:8080";
}
