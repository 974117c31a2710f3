/*
 * Stand-in for the analytics SDK's custom record. Nothing in this program makes one.
 */
package com.netease.tech.analysis.model;

public class CustomRecord {
}
