/*
 * Listens on a filesystem Unix socket for traffic counter reports and passes them to TrafficStats.
 * run binds the socket, then loops accepting connections and hands each to a StatRequestHandler on
 * AsyncExecutor's pool. Each handler reads one message, decodes four longs, stores them with
 * TrafficStats.setTotals and replies with one byte. stopMonitor clears isRunning and closes the
 * sockets, so the accept loop ends once accept returns or fails.
 */
package com.evtatix.inesdk.util;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 监控进程流量
 *
 */
public class TrafficMonitorThread extends Thread {

    private String tag = "TrafficMonitorThread";
    private String path = "/data/user/0/in.invpn/stat_path";
    private LocalServerSocket serverSocket = null;
    private LocalSocket localSocket = null;
    /**
     * volatile so that a write by the thread calling stopMonitor is seen by the thread running the
     * accept loop.
     */
    private volatile boolean isRunning = true;

    public TrafficMonitorThread(String filespath) {
        // filespath is joined without a separator, e.g. "/data/x/" gives "/data/x/stat_path", so
        // it needs a trailing slash.
        path = filespath + "stat_path";
        Logger.error(tag, "TrafficMonitorThread recev path = " + path);
    }

    public void stopMonitor() {
        isRunning = false;
        closeSockets();
    }

    private void closeSockets() {
        Logger.error(tag, "closeServerSocket()====1===");
        if (serverSocket != null) {
            try {
                serverSocket.close();
                Logger.error(tag, "closeServerSocket()====2===");
            } catch (Exception e) {
                Logger.error(tag, "closeServerSocket()===2e====" + e.toString());
                e.printStackTrace();
            }
            // Nulled so a later call skips it; localSocket below is closed but keeps its
            // reference.
            serverSocket = null;
        }

        if (localSocket != null) {
            try {
                localSocket.close();
                Logger.error(tag, "closeServerSocket()====4===");
            } catch (IOException e) {
                Logger.error(tag, "closeServerSocket()====4e===" + e.toString());
                e.printStackTrace();
            }
        }
        Logger.error(tag, "closeServerSocket()====5===");
    }

    @Override
    public void run() {
        Logger.info(tag, "run() 执行");
        Logger.error(tag, "=============================================" + path);
        // Each pass creates the socket and then accepts until stopped. While isRunning is true, an
        // accept failure closes both sockets and binds again. If the bind failed, serverSocket is
        // null and the thread ends, as binding again at once would fail the same way.
        restart:
        while (true) {
            // 设置sockfd 文件描述符
            createLocalSocket();
            if (serverSocket == null) {
                return;
            }
            while (isRunning) {
                try {
                    LocalSocket ss = serverSocket.accept();
                    // Each connection runs on the pool, so the loop returns to accept at once.
                    AsyncExecutor.execute(new StatRequestHandler(ss));
                } catch (Exception e) {
                    Logger.error(tag, "isRunning == " + isRunning + "   Error when accept socket  " + e);
                    // With isRunning false the failure came after stopMonitor, so the loop just
                    // exits instead of binding again.
                    if (isRunning) {
                        try {
                            if (localSocket != null) {
                                localSocket.close();
                            }
                        } catch (IOException ex) {
                            Logger.error(tag, "localSocket.close() Exception! " + ex.toString());
                            ex.printStackTrace();
                        }
                        try {
                            if (serverSocket != null) {
                                serverSocket.close();
                            }
                        } catch (IOException ex) {
                            Logger.error(tag, "serverSocket.close() Exception! " + ex.toString());
                            ex.printStackTrace();
                        }
                        // 重新创建 socket 后继续监听
                        continue restart;
                    }
                }
            }
            super.run();
            return;
        }
    }

    /**
     * Serves one connection; its fields hold per-connection state, so each instance is meant to
     * run once.
     */
    private class StatRequestHandler implements Runnable {

        private long mRecvFlowTotal = 0L;
        private long mSendFlowTotal = 0L;
        private long mRecvPacketTotal = 0L;
        private long mSendPacketTotal = 0L;
        /**
         * Filled by a single read of up to 256 bytes. The four longs need 32; a shorter message
         * makes readLong throw, and end of stream gives len -1 and a negative array size, both
         * caught below.
         */
        private byte[] received = new byte[256];
        private int len = 0;
        private byte[] reversed = null;
        private InputStream inputStream = null;
        private OutputStream outputStream = null;
        private DataInputStream dataInputStream = null;
        private LocalSocket localSocket = null;

        public StatRequestHandler(LocalSocket socket) {
            localSocket = socket;
        }

        @Override
        public void run() {
            try {
                inputStream = localSocket.getInputStream();
                outputStream = localSocket.getOutputStream();

                len = inputStream.read(received);
                // Reversing all len bytes means the first readLong takes the last 8 bytes
                // received, with their byte order flipped; for a 32-byte message, bytes 24 to 31
                // become the receive byte total.
                reversed = reverseBytes(received, len);
                dataInputStream = new DataInputStream(
                        new ByteArrayInputStream(reversed));
                // 接收总流量、发送总流量
                mRecvFlowTotal = dataInputStream.readLong();
                mSendFlowTotal = dataInputStream.readLong();
                // 接收总包量
                mRecvPacketTotal = dataInputStream.readLong();
                mSendPacketTotal = dataInputStream.readLong();
                Logger.error(tag, "总流量   recv_flow_total=" + mRecvFlowTotal + "   send_flow_total=" + mSendFlowTotal);
                // Arguments go in send-first order, unlike the receive-first order in which they
                // were read.
                TrafficStats.setTotals(mSendFlowTotal, mRecvFlowTotal, mSendPacketTotal, mRecvPacketTotal); // 更新流量

                dataInputStream.close();
                // One zero byte acknowledges the report to the client before the streams and
                // socket are closed.
                outputStream.write(0);
                inputStream.close();
                outputStream.close();
                if (localSocket != null) {
                    localSocket.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.error(tag, "Error when recv traffic stat  " + ex);
            }
        }
    }

    /**
     * Copies only the first len bytes, last first; e.g. {1,2,3,9} with len 3 gives {3,2,1}.
     */
    private byte[] reverseBytes(byte[] bytes, int len) {
        byte[] reversed = new byte[len];
        for (int i = 0; i < len; i++) {
            reversed[i] = bytes[len - 1 - i];
        }
        return reversed;
    }

    /**
     * 创建和往客户端写数据的sock描述文件
     */
    private void createLocalSocket() {
        try {
            // 设置sockfd 文件描述符
            localSocket = new LocalSocket();

            // The socket is bound to a path in the filesystem namespace and its descriptor wrapped
            // as a server socket, since LocalServerSocket(String) would bind in the abstract
            // namespace.
            localSocket
                    .bind(new LocalSocketAddress(path,
                            LocalSocketAddress.Namespace.FILESYSTEM));

            serverSocket = new LocalServerSocket(localSocket.getFileDescriptor());
            Logger.error(tag, "    createLocaleSocket()  ");
        } catch (Exception ex) {
            // A null serverSocket is how run learns that binding failed.
            serverSocket = null;
            ex.printStackTrace();
            Logger.error(tag, "unable to bind  " + ex);
        }
    }

}
