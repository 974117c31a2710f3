/*
 * Stand-in for the analytics SDK's result of resolving a host: its addresses and when. Nothing in
 * this program makes one; AnalysisHandler reads these members.
 */
package com.netease.tech.analysis.data;

import java.net.InetAddress;

public class DnsResult {
    public InetAddress[] getAddresses() {
        return null;
    }

    public long getTimestamp() {
        return 0L;
    }
}
