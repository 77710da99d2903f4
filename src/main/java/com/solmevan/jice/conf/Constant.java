/*
 * Central compile-time constants for the push SDK: time intervals in milliseconds, limits for the
 * sending queues, meta-data key names, log tags and messages, push display types, conversion event
 * names and the string keys used in payloads. The class holds only static final fields, so other
 * code reads these values directly and nothing here changes at runtime.
 */
package com.solmevan.jice.conf;

public class Constant {

	/**
	 * One day in milliseconds is 86,400,000. The product is computed in int arithmetic before
	 * widening to long, but it stays well below the int limit.
	 */
	public static final long DATE_ONEDAY_INTERVIAL = 24 * 60 * 60 * 1000;
	public static final String DEFAULT_LANGUAGE = "zh_TW";
	/**
	 * This is the broadcast action that Google Play sends with install referrer data.
	 */
	public static final String GOOGLE_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

	/**
	 * A fully qualified class name kept as a string, so it can be referenced by name rather than
	 * by class literal.
	 */
	public static final String PUSHVIEW_CONTAINER_ACTIVITYNAME = "com.solmevan.jice.api.JicePushActivity";

	public static final String SDK_VERSION = "2.1.2_solmevan";
	public static final boolean localDebug = false;

	//配置常量
	public static final long MAX_EXPIRE_INTERVIAL = 24 * 60 * 60 * 1000 * 7;
	/**
	 * Both queue periods are 15 seconds, written as 15 × 1000 ms.
	 */
	public static final long FAILED_QUEUE_PERIOD_INTERVIAL = 15 * 1000;
	public static final long NORMAL_QUEUE_PERIOD_INTERVIAL = 15 * 1000;
	public static final int QUEUE_MAX_SEND_COUNT = 30;
	/**
	 * Unlike the millisecond intervals above, this value is a count of days.
	 */
	public static final long MAX_EXPIRE_RETURY_DAY = 10;

	//meta
	public static final String META_APPKEY = "com.solmevan.jice.appKey";
	/**
	 * The key strings use the SDK package name as a prefix, which keeps them distinct from other
	 * meta-data entries.
	 */
	public static final String META_CHANNELID = "com.solmevan.jice.channelId";

	public static final String MATERIAL_CACHEPATHDIR_PREFIX = "Material";

	//------------------------------------------ Intent Code

	public static final String INTENTCODE_PUSHVIEWCONFIG = "pushviewconfig";
	
	//------------------------------------------ Resource
	public static final String RESOURCE_CLOSE_IMAGE = "close_btn";

	//------------------------------------------ ERROR TAG
	public static final String ERRORTAG_OFFICAL = "[JicePush] ";
	/**
	 * Each tag ends with a space, so a message can be appended directly after it.
	 */
	public static final String ERRORTAG_TEST = "[JicePushTest] ";

	public static final String ERRORMSG_EVENT_LEGALFORMAT = "judgeEventHasExpired event legal format:";
	public static final String ERRORMSG_EXPIRE_LEGALFORMAT = "judgeEventHasExpired expire legal format:";
	public static final String ERRORMSG_INITSYSEVENT_EMPTY = "initSysEvent eventname or expire is empty";
	/**
	 * This message names the "defaultlabel" value that COMMON_DEFAULTLABEL holds below.
	 */
	public static final String ERRORMSG_CUSTOMEVENT_BUNDLE_EMPTY = "handlerCustomEvent bundle get eventname is empty or eventlabel is defaultlabel";

	//---------------- PushShow
	public static final String PUSHSHOW_TYPE_IMAGE = "image";
	/**
	 * The web type value "url" is the same string as COMMON_URL.
	 */
	public static final String PUSHSHOW_TYPE_WEB = "url";

	//----------------------- CONSTANT
	public static final String CONVERSION_EVENT_ADSTART = "adstart";
	public static final String CONVERSION_EVENT_ADACTIVE = "adactive";
	public static final String CONVERSION_EVENT_ADLOGIN = "adlogin";
	public static final String CONVERSION_EVENT_ADREG = "adreg";
	public static final String CONVERSION_EVENT_ADORDER = "adorder";
	public static final String CONVERSION_EVENT_ADPURCHASE = "adpurchase";

	//------------------------COMMON------------------
	public static final String COMMON_USERID = "userid";
	public static final String COMMON_IDFA = "idfa";
	public static final String COMMON_HORIZONTAL = "horizontal";
	public static final String COMMON_VERTICAL = "vertical";
	public static final String COMMON_IT = "it";
	public static final String COMMON_LIB = "lib";
	public static final String COMMON_SDK = "sdk";
	public static final String COMMON_SYSTEM = "system";
	public static final String COMMON_APPID = "appid";
	public static final String COMMON_PROFILE = "profile";
	public static final String COMMON_HEIGHT = "height";
	public static final String COMMON_WIDTH = "width";
	public static final String COMMON_JICEID = "jiceID";
	
	public static final String COMMON_PRICE = "price";
	public static final String COMMON_ORDERID = "orderId";
	
	public static final String COMMON_TYPE = "type";
	/**
	 * "times" carries an event count and differs from COMMON_TIME ("time") by one letter.
	 */
	public static final String COMMON_TIMES = "times";//eventcount
	public static final String COMMON_CH = "ch";
	public static final String COMMON_SDKV = "sdkv";
	public static final String COMMON_EVENTNAME = "eventname";
	public static final String COMMON_START = "start";
	public static final String COMMON_END = "end";
	
	public static final String COMMON_TARGET_URL = "target_url";//链接目标的地址
	public static final String COMMON_CAMPAIGNID = "campaignId";//推广活动的ID
	
	public static final String COMMON_PUSHID = "pushid";
	public static final String COMMON_EVENTLABEL = "eventlabel";
	public static final String COMMON_URL = "url";
	public static final String COMMON_ACCOUNT = "account";
	public static final String COMMON_DEFAULTLABEL = "defaultlabel";
	public static final String COMMON_TIME = "time";
	public static final String COMMON_MATERIAL = "material";
	public static final String COMMON_ID = "id";
	public static final String COMMON_CONV = "conv";
	public static final String COMMON_ERRORMSG = "errormsg";
}
