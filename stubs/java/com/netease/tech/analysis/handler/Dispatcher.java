/*
 * Stand-in for the analytics SDK's dispatcher of messages to AnalysisHandler; the handler calls it
 * to send the startup report again.
 */
package com.netease.tech.analysis.handler;

public class Dispatcher {
    public static void retryStartup() {
        AnalysisHandler.getInstance().scheduleStartup(0L);
    }
}
