/*
 * A thread that listens on a filesystem Unix socket at dataDir plus "protect_path". For each
 * client, it reads one socket descriptor passed as ancillary data, exempts it from the VPN with
 * VpnService.protect, closes the local copy through INE's jniclose and answers with one byte.
 * run() binds and then loops on accept(), handing each connection to AsyncExecutor. stopThread()
 * clears isRunning and closes both sockets. vpnService is shared with the per-connection tasks,
 * and closeServerSocket sets it to null; after that no descriptor is protected and clients are
 * answered with 1.
 */
package com.evtatix.inesdk;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;

import com.evtatix.inesdk.util.AsyncExecutor;
import com.evtatix.inesdk.util.Logger;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class INEThread extends Thread {
    public String tag = "INEThread";
    private LocalServerSocket serverSocket = null;
    private LocalSocket localSocket = null;
    private VpnService vpnService;
    private String path;
    /**
     * Volatile because stopThread writes it from another thread while run() reads it in the accept
     * loop.
     */
    private volatile boolean isRunning = true;

    public INEThread(VpnService vpnService, String dataDir) {
        this.vpnService = vpnService;
        // The path is a plain concatenation, so dataDir needs its own trailing separator if it
        // names a directory.
        path = dataDir + "protect_path";
    }

    private void createLocalSocket() {
        try {
            localSocket = new LocalSocket();
            localSocket.bind(new LocalSocketAddress(path,
                    LocalSocketAddress.Namespace.FILESYSTEM));
            // The server socket wraps the descriptor already bound by localSocket, so both objects
            // share one socket. If binding fails, the error is logged and serverSocket is null.
            serverSocket = new LocalServerSocket(localSocket.getFileDescriptor());
            Logger.error(tag, "    createLocalSocket()  ");
        } catch (Exception e) {
            serverSocket = null;
            Logger.error(tag, "unable to bind " + e);
        }
    }

    public void closeServerSocket() {
        Logger.error(tag, "closeServerSocket()====1===");
        if (serverSocket != null) {
            try {
                serverSocket.close();
                Logger.error(tag, "closeServerSocket()====2===");
            } catch (Exception e) {
                Logger.error(tag, "closeServerSocket()===2e====" + e.toString());
                e.printStackTrace();
            }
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
        // Once this is null, a ProtectRunnable that has not yet reached its null check skips
        // protect and answers 1.
        vpnService = null;
        Logger.error(tag, "closeServerSocket()====5===");
    }

    @Override
    public void run() {
        // No Runnable is passed to this Thread, so super.run() does nothing.
        super.run();
        Logger.error(tag, "INEThread====1===" + path);
        Logger.error(tag, "INEThread==================2==========================================");
        createLocalSocket();
        Logger.error(tag, "INEThread======================3======================================");
        // accept() blocks until a client connects. stopThread() closes the socket, which makes
        // accept() throw. With isRunning false the loop then ends without rebinding; after a
        // failed bind it ends too, as binding again at once would fail the same way.
        while (isRunning && serverSocket != null) {
            try {
                LocalSocket socket = serverSocket.accept();
                AsyncExecutor.execute(new ProtectRunnable(socket));
            } catch (Exception e) {
                Logger.error(tag, "isRunning == " + isRunning + "   Error when accept socket  " + e);
                // While still running, a failed accept closes both sockets and binds again at the
                // same path; after stopThread, isRunning is false and the loop just ends.
                if (isRunning) {
                    try {
                        if (localSocket != null) {
                            localSocket.close();
                        }
                    } catch (IOException e2) {
                        Logger.error(tag, "localSocket.close() Exception! " + e2.toString());
                        e2.printStackTrace();
                    }

                    try {
                        if (serverSocket != null) {
                            serverSocket.close();
                        }
                    } catch (IOException e2) {
                        Logger.error(tag, "serverSocket.close() Exception! " + e2.toString());
                        e2.printStackTrace();
                    }

                    createLocalSocket();
                }
            }
        }
    }

    /**
     * Reads a file descriptor passed over the local socket, excludes it from the VPN
     * via protect() and answers 0 on success or 1 on failure.
     */
    private class ProtectRunnable implements Runnable {
        private LocalSocket socket = null;

        public ProtectRunnable(LocalSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();

                // One byte is read first because LocalSocket only exposes ancillary descriptors
                // that arrived with a read; the byte's value is not used.
                in.read();

                FileDescriptor[] fds = socket.getAncillaryFileDescriptors();
                if (fds != null && fds.length > 0) {
                    try {
                        // getInt$ is a hidden FileDescriptor method, not part of the public SDK,
                        // so it is reached by reflection to get the raw int descriptor that
                        // protect() takes.
                        Method method = FileDescriptor.class.getMethod("getInt$");
                        int fd = ((Integer) method.invoke(fds[0]));
                        boolean ret = false;
                        if (vpnService != null) {
                            ret = vpnService.protect(fd);
                            // The received descriptor is this process's own copy, so it is closed
                            // once protect has acted on the socket; the sender's descriptor stays
                            // open.
                            INE.getSystem().jniclose(fd);
                        }
                        if (ret) {
                            out.write(0);
                        } else {
                            out.write(1);
                        }
                        Logger.error(tag, "INEThread===================5========ret=" + ret + "======fd == " + fd);
                    } catch (NoSuchMethodException e) {
                        Logger.error(tag, "INEThread MyRunable exception : " + e.toString());
                    } catch (IllegalAccessException e) {
                        Logger.error(tag, "INEThread MyRunable exception : " + e.toString());
                    } catch (IllegalArgumentException e) {
                        Logger.error(tag, "INEThread MyRunable exception : " + e.toString());
                    } catch (InvocationTargetException e) {
                        Logger.error(tag, "INEThread MyRunable exception : " + e.toString());
                    } catch (IOException e) {
                        Logger.error(tag, "INEThread MyRunable exception : " + e.toString());
                    } catch (Exception e) {
                        Logger.error(tag, "INEThread MyRunable exception : " + e.toString());
                    }

                }
                // If no descriptor arrived, nothing is written back and the client simply sees the
                // connection close.
                in.close();
                out.close();
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Logger.error(tag, "2 public void run() excetption !" + e.toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * The flag is cleared before the sockets are closed, so the exception this causes in accept()
     * ends the loop instead of starting a rebind.
     */
    public void stopThread() {
        isRunning = false;
        closeServerSocket();
    }
}
