package com.evtatix.inesdk.util;

/**
 * The byte totals at one moment, for the rates in TrafficStats.
 */
public class TrafficSnapshot {
    public final long sendBytes;
    public final long recvBytes;
    /**
     * Immutable. A rate is the change in a total between two snapshots divided by the change in
     * timestamp.
     */
    public final long timestamp;

    public TrafficSnapshot(long sendBytes, long recvBytes, long timestamp) {
        this.sendBytes = sendBytes;
        this.recvBytes = recvBytes;
        this.timestamp = timestamp;
    }
}
