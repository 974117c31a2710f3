/*
 * Stand-in for the analytics SDK's result of resolving a host to one address, and when.
 */
package com.netease.tech.analysis.data;

import java.net.InetAddress;

public class HostResult {
    private final InetAddress address;
    private final long timestamp;

    public HostResult(InetAddress address, long timestamp) {
        this.address = address;
        this.timestamp = timestamp;
    }

    public InetAddress getAddress() {
        return address;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
