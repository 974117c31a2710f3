/*
 * Stand-in for the analytics SDK's switches: records (launch, exit) are collected.
 */
package com.netease.tech.analysis.config;

public class AnalysisConfig {
    public static boolean enabled = true;
}
