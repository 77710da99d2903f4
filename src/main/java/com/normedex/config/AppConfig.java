/*
 * Holds fixed build constants (application id, build type, flavor, version name and code, build
 * identifiers) and one mutable debug switch, all read statically by other code.
 */
package com.normedex.config;

public class AppConfig
{
    public static final Boolean IS_ENABLE_DETAIL_TRIAL_TABS = true;
	public static final String APPLICATION_ID = "com.normedex.mobile.gp.litv";
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = Boolean.parseBoolean("false");
	public static final String FLAVOR = "pub";
	public static final String VERSION_NAME = "3.9.2";
	public static final int VERSION_CODE = 30902;
	public static final String SWVER_FULL_NAME = "LTAGP0030902LEP20220905131440";
	public static final String VERSION_SW_CODE = "30902LEP20220905131440";
	public static final String BUILD_TIME = "2022-09-05T13:14:40";
	/** 是否顯示Debug log */
	public static boolean isDebug = true;
	/**
	 * IS_DEBUG copies DEBUG when the class loads, so it is false here and does not follow later
	 * changes to the mutable isDebug.
	 */
	public static final boolean IS_DEBUG = DEBUG;
}
