package com.valterix.merchantapp.config;

public class AppConstants {

	/**
	 * Not final, so any code can change this value for every reader at runtime.
	 */
	public static int defaultLimit = 10;
}
