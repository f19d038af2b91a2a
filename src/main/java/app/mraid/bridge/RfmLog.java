/*
 * Static logging gates and a JSON-like message formatter, all driven by one numeric level. Each
 * isXEnabled check compares that level with a fixed threshold: error 1, warn 3, info 4, debug 5.
 * The logX helpers build a map holding a description and a source, then format it with
 * formatEvent. logEvent instead takes a map built by the caller and an explicit level, and passes
 * the formatted text to writeLog.
 */
package app.mraid.bridge;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RfmLog {

	/**
	 * A higher value enables more checks. At 4, the error, warn and info checks pass but the debug
	 * check (5) does not.
	 */
	private static int logLevel = 0;
	
	public static boolean isInfoEnabled() {
		return logLevel >= 4;
	}
	
	public static boolean isErrorEnabled() {
		return logLevel >= 1;
	}
	
	public static boolean isWarnEnabled() {
		return logLevel >= 3;
	}
	
	public static boolean isDebugEnabled() {
		return logLevel >= 5;
	}
	
	public static void logInfo(String type, String event, String description) {
		if (isInfoEnabled()) {
            Map<String, String> data = buildEventData(type, description);
			formatEvent(event, data);
		}
	}
	
	public static void logError(String type, String event, String description) {
		if (isErrorEnabled()) {
            Map<String, String> data = buildEventData(type, description);
            formatEvent(event, data);
        }
	}
	
	public static void logWarn(String type, String event, String description) {
		if (isWarnEnabled()) {
            Map<String, String> data = buildEventData(type, description);
            formatEvent(event, data);
        }
	}
	
	public static void logDebug(String type, String event, String description) {
		if (isDebugEnabled()) {
            Map<String, String> data = buildEventData(type, description);
            formatEvent(event, data);
        }
	}
	
	public static void logEvent(String type, String event, Map<String, String> data, int level) {
		// Skips any event whose level is above the current one, for example level 5 when logLevel
		// is 4.
		if (level > logLevel)
			return;
		
		String message = formatEvent(event, data);
		
		writeLog(type, message, level);
	}



    private static Map<String, String> buildEventData(String type, String description) {
        int size = 2;
        // Keys appear in the output in this map's hash order, not in insertion order.
        Map<String, String> data = new WeakHashMap<String, String>(size);

        try {
            data.put("desc", description);
            data.put("src", type);
        } catch (Exception e) {
            // discard
        }

        return data;
    }
	
	private static String formatEvent(String event, Map<String, String> data) {
		
		StringBuffer ret = new StringBuffer();
		
		try {
			ret.append("[RFMLog] ");
			
			// With event "e" and data {src: "s"} the result is [RFMLog]
			// {"event":"e","data":{"src":"s"}}. Values are appended raw, without escaping any
			// quotes inside them.
			if (event != null) {
				ret.append("{");
				ret.append("\"event\":\"");
				ret.append(event);
				ret.append("\",");
		    }
			
			if (data != null && data.size() > 0) {
				
				boolean firstEl = false;
				ret.append("\"data\":");
				ret.append("{");

				Set<String> keys = data.keySet();
				for (String k : keys) {
					// firstEl becomes true after the first pair, so a comma is written only before
					// each later pair.
					if (firstEl)
						ret.append(",");
					
					String v = data.get(k);
                    ret.append("\"");
                    ret.append(k);
                    ret.append("\":");
                    ret.append("\"");
                    ret.append(v);
                    ret.append("\"");
					firstEl = true;
				}

				ret.append("}");
                ret.append("}");
			}
			
		} catch (Exception e) {
			// Any failure while formatting yields an empty string rather than a partial message.
			ret = new StringBuffer();
		}
		
		return ret.toString();
	}
	
	protected static void writeLog(String type, String message, int level) {
		if (level > logLevel)
			return;
	}

}
