/*
 * Thin logging facade: info, debug and error text reach the performance-marker library only after
 * SystemUtils2 reports it initialized and are dropped before that. Exceptions are also written to
 * the app logger on every call, with the first argument as tag and the throwable's message as
 * text.
 */
package com.melbenex.mobi.utils;

import com.melbenex.mobi.core.LoggerProvider;

public class LogUtils {

    public static void logInfo(String s){
        if(SystemUtils2.isGryphonetInitialized()) {
            com.perf.markers.PerformanceMarkers.mark(s);
        }
    }

    public static void logDebug(String s){
        if(SystemUtils2.isGryphonetInitialized()) {
            com.perf.markers.PerformanceMarkers.logDebug(s);
        }
    }

    public static void logException(String e, Throwable tr){
        if(SystemUtils2.isGryphonetInitialized()) {
            com.perf.markers.PerformanceMarkers.logException(tr);
        }
        // Runs whether or not the marker library is initialized, so exceptions are never fully
        // dropped.
        LoggerProvider.getLogger().error(e, tr.getMessage());
    }

    public static void logError(String logString){
        if(SystemUtils2.isGryphonetInitialized()) {
            com.perf.markers.PerformanceMarkers.logError(logString);
        }
    }
}
