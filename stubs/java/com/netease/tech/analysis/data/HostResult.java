/*
 * Stand-in for the analytics SDK's result of resolving a host to one address, and when. Nothing in
 * this program makes one; AnalysisHandler reads these members.
 */
package com.netease.tech.analysis.data;

import java.net.InetAddress;

public class HostResult {
    public InetAddress getAddress() {
        return null;
    }

    public long getTimestamp() {
        return 0L;
    }
}
