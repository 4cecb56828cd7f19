/*
 * Shared names and values for preferences and the database, plus one mutable static connection
 * state that any code can change.
 */
package com.fenmedor.rnd.newsmartpulse.util;

public class SmartPulseConstants {
	
	public static int connectionState = 0;
	public static final int r = 1;
	
	public static final String SMARTPULSE = "smartpulse";
	public static final String DEF_VALUE_EMPTY = "";
	
	/*
	 * Preference fields
	 */
	public static final String DEVICE = "device";
	public static final String B_MODE = "bMode";
	public static final String VENDOR_SAMSUNG = "samsung";
	/**
	 * Several model names in one string, separated by semicolons.
	 */
	public static final String MODEL_GALAXY = "SHV-E210L;Galaxy S2;Galaxy S3;Galaxy S4;Galaxy S5";
	
	public static final int B_MODE_TRUE = 1;
	public static final int B_MODE_FALSE = 0;
	/**
	 * The preference default is the false value, 0.
	 */
	public static final int B_MODE_DEFAULT = B_MODE_FALSE;
	
	/*
     * Database
     */
	public static final String dbName = "SmartPulse";
	public static final int dbVer = 5;
	
}
