/*
 * Static logging facade that sends each message to logcat when the AppConfig IS_DEBUG flag is
 * true, and to LogcatHelper otherwise. debugEnabled is read once by reflection when the class
 * loads, so routing cannot change at runtime. Every level method except warnWithThrowable first
 * passes the message to reportToRemote, which publishes only when remoteLogEnabled is set. Short
 * aliases forward to the full-named methods. The Intent and Bundle dumpers write each entry at
 * warn level, and only in debug mode.
 */
package com.normedex.lib.utils;

import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.model2.StringHolder;

import events.EpgScheduleView;

import logging.LogcatHelper;

/**
 * Logger 的wrapper
 */
@SuppressWarnings("serial")
public final class Log {
    /**
     * Set during static initialization; if the AppConfig field is missing, is not a Boolean, or
     * its instance cannot be created, readDebugFlag yields false and all output goes to
     * LogcatHelper.
     */
    public final static boolean debugEnabled = readDebugFlag("IS_DEBUG");
    /**
     * Gates reportToRemote; it starts false.
     */
    private static boolean remoteLogEnabled = false;
    /**
     * Double-brace initialization creates an anonymous HashMap subclass, which is why the class
     * carries the serial warning suppression.
     */
    private final static HashMap<Integer, String> levelNames = new HashMap<Integer, String>() {
        {
            put(android.util.Log.VERBOSE, "VERBOSE");
            put(android.util.Log.DEBUG, "DEBUG");
            put(android.util.Log.INFO, "INFO");
            put(android.util.Log.WARN, "WARN");
            put(android.util.Log.ERROR, "ERROR");
            put(android.util.Log.ASSERT, "ASSERT");
        }
    };

    /**
     * When debug is off, messages go to LogcatHelper instead of logcat and -1 is returned.
     */
    public static int verbose(String tag, String msg) {
        reportToRemote(msg);
        if (debugEnabled) {
            return android.util.Log.v(tag, msg);
        } else {
            logInternal(tag, msg);
            return -1;
        }
    }

    /**
     * In debug mode returns what logcat reports (the bytes written); otherwise returns -1, as do
     * the other level methods.
     */
    public static int debug(String tag, String msg) {
        reportToRemote(msg);
        if (debugEnabled) {
            return android.util.Log.d(tag, msg);
        } else {
            logInternal(tag, msg);
        }
        return -1;
    }

    public static int info(String tag, String msg) {
        reportToRemote(msg);

        if (debugEnabled) {
            return android.util.Log.i(tag, msg);
        } else {
            logInternal(tag, msg);
        }
        return -1;
    }

    public static int warn(String tag, String msg) {
        reportToRemote(msg);

        if (debugEnabled) {
            return android.util.Log.w(tag, msg);
        } else {
            logInternal(tag, msg);
        }
        return -1;
    }
    
    public static int error(String tag, String msg) {
        reportToRemote(msg);

        if (debugEnabled) {
            return android.util.Log.e(tag, msg);
        } else {
            logInternal(tag, msg);
        }
        return -1;
    }
    
    /**
     * Unlike the other level methods, this skips reportToRemote, and in non-debug mode it drops
     * the throwable so that only msg reaches LogcatHelper.
     */
    public static int warnWithThrowable(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            return android.util.Log.w(tag, msg, tr);
        } else {
        	logInternal(tag, msg);
        }
        return -1;
    }


    /**
     * A null exception, or one whose message is null, logs a fixed text instead, so error is never
     * given a null message here.
     */
    public static void logException(String TAG_NAME, Exception e) {
    	if(e != null && e.getMessage() != null){
            Log.error(TAG_NAME, e.getMessage());
    	}else{
            Log.error(TAG_NAME, "Exception or Exception.getMessage() is null");
    	}
    }
    
    /**
     * Reads a public boolean field by name from a new AppConfig instance, so AppConfig needs an
     * accessible no-argument constructor; any reflection, instantiation or cast failure returns
     * false.
     */
    public static boolean readDebugFlag(String flag){
		try {
			boolean debugFlagValue = com.normedex.config.AppConfig.isDebug;
			boolean ret = false;
			Class<?> clazz = com.normedex.config.AppConfig.class;
			Field field = clazz.getField(flag);
			ret = (Boolean) field.get(clazz.newInstance());
			return ret;
		} catch (Exception e) {
			return false;
		}
    }
    
    
    /**
     * In debug mode logs the action, data, flags and each extra as "key value (class)", or "key
     * null" for a null value, between start and end marker lines.
     */
    public static void printIntent(String TAG, Intent intent) {
    	if(!debugEnabled){
    		return;
    	}
    	
    	
    	
        if (intent == null) {
        	Log.warn("printIntent "+TAG, "intent is null");
        	return;
        }
        
    	Log.warn("printIntent "+TAG, "printIntent start==========================");
    	Log.warn("printIntent "+TAG, "getAction:"+intent.getAction());
    	Log.warn("printIntent "+TAG, "getData:"+intent.getData());
    	Log.warn("printIntent "+TAG, "getFlags:"+intent.getFlags());

		// An intent with no extras returns null here, hence the check before iterating.
		if (intent.getExtras() != null) {
	    	for (String key : intent.getExtras().keySet()) {
	    		Object o = intent.getExtras().get(key);
	            if (o != null) {
		        	Log.warn("printIntent "+TAG, String.format("%s %s (%s)", key,  
	    		            o.toString(), o.getClass().getName()));
	            }else{
		        	Log.warn("printIntent "+TAG, String.format("%s %s", key,  
	    		          o));
	            }
			}
		}
		
    	Log.warn("printIntent "+TAG, "printIntent end==========================");
	}
    
    /**
     * Produces the same per-key format as printIntent for a bundle's entries, also only in debug
     * mode.
     */
    public static void printBundle(String TAG, Bundle bundle) {
    	if(!debugEnabled){
    		return;
    	}
    	
    	
    	
        if (bundle == null) {
        	Log.warn("printIntent "+TAG, "bundle is null");
        	return;
        }
        
    	Log.warn("printBundle "+TAG, "printBundle start==========================");

    	for (String key : bundle.keySet()) {
    		Object o = bundle.get(key);
            if (o != null) {
	        	Log.warn("printBundle "+TAG, String.format("%s %s (%s)", key,  
    		            o.toString(), o.getClass().getName()));
            }else{
	        	Log.warn("printBundle "+TAG, String.format("%s %s", key,  
    		          o));
            }
		}
		
    	Log.warn("printBundle"+TAG, "printBundle end==========================");
	}

    /**
     * These aliases mirror the android.util.Log method names, and log is an extra alias for debug.
     */
    public static int v(String tag, String msg) {
        return verbose(tag, msg);
    }

    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int log(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int i(String tag, String msg) {
        return info(tag, msg);
    }

    public static int w(String tag, String msg) {
        return warn(tag, msg);
    }

    public static int e(String tag, String msg) {
        return error(tag, msg);
    }

    public static void logIntent(String TAG, Intent intent) {
        printIntent(TAG, intent);
    }

    public static void logBundle(String TAG, Bundle bundle) {
        printBundle(TAG, bundle);
    }

    /**
     * Sink used when debug is off; it delegates to the LogcatHelper singleton.
     */
    private static void logInternal(String tag, String msg) {
        LogcatHelper.getInstance().logMessage(tag, msg);
    }

    /**
     * Wraps the text in a StringHolder before publishing it on the EpgScheduleView instance.
     */
    private static void reportToRemote(String msg){
        if(remoteLogEnabled){
            EpgScheduleView.getInstance().publish(new StringHolder(msg));
        }
    }

}
