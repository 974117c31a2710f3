/*
 * Stand-in for the analytics SDK's result of resolving a host: its addresses and when.
 */
package com.netease.tech.analysis.data;

import java.net.InetAddress;

public class DnsResult {
    private final InetAddress[] addresses;
    private final long timestamp;

    public DnsResult(InetAddress[] addresses, long timestamp) {
        this.addresses = addresses;
        this.timestamp = timestamp;
    }

    public InetAddress[] getAddresses() {
        return addresses;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
