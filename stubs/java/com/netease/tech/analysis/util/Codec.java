/*
 * Stand-in for the analytics SDK's text codec around the native scrambling. Applying it twice
 * gives the text back (the handler calls it on the way in and out); the stand-in keeps the text.
 */
package com.netease.tech.analysis.util;

public class Codec {
    public static String convert(String text) {
        return text;
    }
}
