package rm.lib.eds;

import android.util.Log;

/**
 * Static logging helpers. Nothing is logged while DEBUG is false, and this class never assigns
 * DEBUG.
 */
public class DEBUG {
	
	private static boolean DEBUG = false;
	
	/**
	 *  Uses log tag <b>"EDS"</b><br>
	 * and <b>Log.e(logTag, string)</b> (error) to print message.
	 * @param string Message to print 
	 */
	public static void logE(String string) {
		logE("", string);
	}

	/**
	 *  Uses log tag <b>"EDS"</b><br>
	 * and <b>Log.d(logTag, string)</b> (debug) to print message.
	 * @param string Message to print 
	 */
	public static void logD(String string) {
		logD("", string);
	}
	
	/**
	 *  Uses log tag <b>"EDS"</b><br>
	 * and <b>Log.i(logTag, string)</b> (info) to print message.
	 * @param string Message to print 
	 */
	public static void logI(String string) {
		logI("", string);
	}
	
	/**
	 * Uses tag appended to <b>"EDS - "</b> (or just <b>"EDS"</b> if tag is empty)<br>
	 * for log tag and <b>Log.e(logTag, string)</b> (error) to print message.
	 * @param tag Tag to add to default log tag
	 * @param string Message to print 
	 */
	public static void logE(String tag, String string) {
		// Checking the flag here as well skips building the tag string when logging is off.
		if(DEBUG) {
			// "".equals is null-safe: a null tag takes the else branch and becomes "EDS - null".
			// Example: tag "BT" gives log tag "EDS - BT".
			if ("".equals(tag)) {
				DEBUGlogE("EDS", string);
			} else {
				DEBUGlogE("EDS - " + tag, string);
			}
		}
	}
	
	/**
	 * Uses tag appended to <b>"EDS - "</b> (or just <b>"EDS"</b> if tag is empty)<br>
	 * for log tag and <b>Log.d(logTag, string)</b> (debug) to print message.
	 * @param tag Tag to add to default log tag
	 * @param string Message to print 
	 */
	public static void logD(String tag, String string) {
		if(DEBUG) {
			if ("".equals(tag)) {
				DEBUGlogD("EDS", string);
			} else {
				DEBUGlogD("EDS - " + tag, string);
			}
		}
	}
	
	/**
	 * Uses tag appended to <b>"EDS - "</b> (or just <b>"EDS"</b> if tag is empty)<br>
	 * for log tag and <b>Log.i(logTag, string)</b> (info) to print message.
	 * @param tag Tag to add to default log tag
	 * @param string Message to print 
	 */
	public static void logI(String tag, String string) {
		if(DEBUG) {
			if ("".equals(tag)) {
				DEBUGlogI("EDS", string);
			} else {
				DEBUGlogI("EDS - " + tag, string);
			}
		}
	}
	
	/**
	 * Uses <b>Log.e(logTag, logString)</b> (error) to print message.
	 * @param logTag Log tag
	 * @param logString Message to print 
	 */
	public static void DEBUGlogE(String logTag, String logString) {
		// These methods are public, so the flag is checked again for callers that skip logE.
		if (DEBUG) Log.e(logTag, logString);
	}
	
	/**
	 * Uses <b>Log.i(logTag, logString)</b> (info) to print message.
	 * @param logTag Log tag
	 * @param logString Message to print 
	 */
	public static void DEBUGlogI(String logTag, String logString) {
		if (DEBUG) Log.i(logTag, logString);
	}
	
	/**
	 * Uses <b>Log.d(logTag, logString)</b> (debug) to print message.
	 * @param logTag Log tag
	 * @param logString Message to print 
	 */
	public static void DEBUGlogD(String logTag, String logString) {
		if (DEBUG) Log.d(logTag, logString);
	}
}
