/*
 * Stand-in for the analytics SDK's record of a user action. Nothing in this program makes one.
 */
package com.netease.tech.analysis.model;

public class ActionRecord {
}
