/*
 * Keeps the latest totals reported through setTotals in static fields shared by all instances, and
 * per instance derives receive and send rates from successive snapshots of the byte totals. reset
 * must be called before the first updateRates, because it creates the first snapshot. After that,
 * each updateRates call measures the change since the previous call.
 */
package com.evtatix.inesdk.util;

import java.text.DecimalFormat;

public class TrafficStats {

    private static long sendFlowTotal = 0; // 发送总流量
    private static long recvFlowTotal = 0; // 接收总流量

    private static long sendPacketTotal = 0; // 发送总包量
    private static long recvPacketTotal = 0; // 接收总包量

    private TrafficSnapshot lastSnapshot; // 上一个流量快照

    private long recvRate = 0;
    private long sendRate = 0;
    private long recvRateAccum = 0;
    private long sendRateAccum = 0;

    private TrafficSnapshot takeSnapshot(long send, long recv) {
        return new TrafficSnapshot(send, recv, System.currentTimeMillis());
    }

    public static void setTotals(long send, long recv, long packet_send,
                                 long packet_recv) {
        sendFlowTotal = send;
        recvFlowTotal = recv;

        sendPacketTotal = packet_send;
        recvPacketTotal = packet_recv;
    }

    /**
     * Only the first unit is used, by formatKilobytes.
     */
    private String[] units = "KB,MB,GB,TB,PB,EB,ZB,YB,BB,NB,DB,CB".split(",");
    /**
     * "@@@" keeps exactly three significant digits: 1536 bytes gives "1.50 KB", 100000 bytes gives
     * "97.7 KB".
     */
    private DecimalFormat formatter = new DecimalFormat("@@@");

    public String formatKilobytes(long bytes) {
        return formatter.format(bytes / 1024.0) + " " + units[0];
    }

    /**
     * 更新流量速率
     */
    public void updateRates() {
        TrafficSnapshot nowSnapshot = takeSnapshot(sendFlowTotal,
                recvFlowTotal);
        // 上次刷新到现在的时间
        long elapsed = nowSnapshot.timestamp - lastSnapshot.timestamp;
        long sentDelta = nowSnapshot.sendBytes - lastSnapshot.sendBytes;
        long recvDelta = nowSnapshot.recvBytes - lastSnapshot.recvBytes;

        if (elapsed != 0) {
            // Bytes per second: e.g. 5120 bytes received over 2000 ms gives 1000 * 5120 / 2000 =
            // 2560, shown as "2.50 KB/s". If no milliseconds passed, the previous rates stay.
            recvRate = 1000 * recvDelta / elapsed;

            sendRate = 1000 * sentDelta / elapsed;
        }

        lastSnapshot = nowSnapshot;
    }

    /**
     * 归零
     */
    public void reset() {
        recvRate = 0;
        sendRate = 0;
        // These byte totals are static, so this clears them for every instance; the packet totals
        // are left as they were.
        sendFlowTotal = 0;
        recvFlowTotal = 0;
        recvRateAccum = 0;
        sendRateAccum = 0;
        // New baseline of zero bytes at the current time for the next updateRates.
        lastSnapshot = takeSnapshot(0, 0);
    }

    public long getSendFlowTotal() {
        return sendFlowTotal;
    }

    public long getSendPacketTotal() {
        return sendPacketTotal;
    }

    public long getRecvFlowTotal() {
        return recvFlowTotal;
    }

    public long getRecvPacketTotal() {
        return recvPacketTotal;
    }

    public String getRecvRateText() {
        return formatKilobytes(recvRate) + "/s";
    }

    public String getSendRateText() {
        return formatKilobytes(sendRate) + "/s";
    }
}
