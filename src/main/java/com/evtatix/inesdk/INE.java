/*
 * Java side of a native library named "INE", loaded when the class initializes. Most work runs in
 * native methods that take a base path, while the Java code reshapes text. sendPackageRule turns
 * package-name rules into uid rules before sendapp, getIpFlowData reorders space-separated flow
 * lines into comma-separated ones, and several commands go to sendMessage as text with the data
 * directory path. startMessageServer binds a UDP socket and starts a MessageServer that reports to
 * the callback set earlier, so setNotificationCallback must come first.
 */
package com.evtatix.inesdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evtatix.inesdk.util.Constants;
import com.evtatix.inesdk.util.Logger;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

public class INE {
    private static INE instance = null;

    private INE() {
    }

    // ////////////////////////////////////////////////////////////////////////////
    // INE接口

    public static INE getSystem() {
        if (instance == null) {
            instance = new INE();
        }

        return instance;
    }

    public native String getABI();

    public native void sendapp(String pkgarray, String basepath);

    public native void exec(String path);

    public native void jniclose(int fd);

    public native int sendfd(int fd, String path);

    public native void sendrule(String rule, String path);

    public void sendPackageRule(String package_rule, String basepath, Context context) {

        // 使用两种方法只是为了兼容不同的Android系统
        Class[] params = {String.class, int.class};
        Method method = null;

        try {
            // If this lookup throws for any reason, method stays null and the rules go to the
            // native side unchanged.
            method = PackageManager.class.getMethod("getPackageUid", params);
        } catch (Exception e) {
        }

        // 如果没有找到方法，使用低版本的方式执行
        if (method == null) {
            sendapp(package_rule, basepath);
            return;
        }

        PackageManager pm = context.getPackageManager();
        // Each line is trimmed before use, so the output loses surrounding spaces, and every
        // output line, including the last, ends with a newline.
        String[] lines = package_rule.split("\n");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();

            // 注释行原样保留
            if (line.startsWith("#")) {
                sb.append(line);
                sb.append("\n");
                continue;
            }

            // Example: "pkg, com.example.app, proxy" has three fields, so it becomes
            // "domain,10123, proxy" if the app's uid is 10123. Field 0 is dropped, later fields
            // are copied untrimmed, and lines with two or fewer fields pass through.
            String[] fields = line.split(",");
            if (fields.length > 2) {
                // 如果是包名，则转换成uid后使用domain的格式存储
                String packageName = fields[1].trim();
                try {
                    // The lookup runs before anything is appended, so if it fails sb is untouched
                    // and the line falls through unchanged; the second argument passes 0 as flags.
                    int uid = (Integer) method.invoke(pm, packageName, new Integer(0));
                    sb.append("domain");
                    sb.append(",");
                    sb.append(uid);
                    sb.append(",");

                    for (int j = 2; j < fields.length - 1; j++) {
                        sb.append(fields[j]);
                        sb.append(",");
                    }

                    sb.append(fields[fields.length - 1]);
                    sb.append("\n");
                    continue;
                } catch (Exception e) {
                }
            }
            // 原样返回
            sb.append(line);
            sb.append("\n");
        }
        // Logs the whole rewritten rule set at error level on every call.
        Logger.error("haha", "haha 5555 " + sb.toString());
        sendapp(sb.toString(), basepath);
    }

    NotificationCallback notificationCallback;

    protected native String sendMessage(String msg, String basepath);

    public void setNotificationCallback(NotificationCallback callback) {
        notificationCallback = callback;

    }

    public native void clearRuntimeLog(String appExternalPath);

    public native String getRuntimeLog(String appExternalPath);

    public native String getIpFlow(String path);

    public List<String> getIpFlowData() {
        ArrayList<String> data = new ArrayList<String>();

        Logger.info("INE", "Constants.Path.BASE = " + Constants.PathConfig.dataDirPath);

        // Any failure while reading the lines sets the whole result to null, so callers must
        // handle null as well as an empty list.
        String flowDat = getIpFlow(Constants.PathConfig.dataDirPath);
        try {
            StringBuilder sb = new StringBuilder();
            StringReader sr = new StringReader(flowDat);
            BufferedReader reader = new BufferedReader(sr);
            String line = null;
            while (null != (line = reader.readLine())) {
                // Example: "a b c d e f g" becomes "b,c,d,e,f,a": fields 1 to 5 in order, then
                // field 0. Fields past the sixth are dropped and shorter lines are skipped, and a
                // double space yields an empty field.
                String fields[] = line.split(" ");

                if (fields.length >= 6) {
                    // The builder is reused across lines, so it is cleared before each one.
                    sb.setLength(0);
                    sb.append(fields[1]);
                    sb.append(",");
                    sb.append(fields[2]);
                    sb.append(",");
                    sb.append(fields[3]);
                    sb.append(",");
                    sb.append(fields[4]);
                    sb.append(",");
                    sb.append(fields[5]);
                    sb.append(",");
                    sb.append(fields[0]);

                    data.add(sb.toString());
                }
            }
        } catch (Exception ex) {
            data = null;
        }

        return data;
    }

    public void clearHistoryFlow(String daystr) {
        sendMessage("clearhistoryflow " + daystr, Constants.PathConfig.dataDirPath);
    }

    public String getHistoryFlow() {
        String res = sendMessage("gethistoryflow", Constants.PathConfig.dataDirPath);
        // An empty reply is turned into null, so callers get one value for nothing whether the
        // native side returns null or "".
        if (res != null && res.length() == 0)
            res = null;

        return res;
    }

    public void beforeStopVpn() {
        sendMessage("beforestopvpn", Constants.PathConfig.dataDirPath);
    }

    static {
        // If the library can't be found, the class fails to initialize with UnsatisfiedLinkError
        // before any method can run.
        System.loadLibrary("INE");
    }

    MessageServer messageServer;

    public int startMessageServer() {
        DatagramSocket messageSock = null;

        // Tries ports 6666 through 19999 in order, and a port already in use throws and the scan
        // moves on. If none binds, -1 is returned and no server starts.
        for (int port = 6666; port < 20000; port++) {
            try {
                messageSock = new DatagramSocket(port);
                if (messageSock != null) {
                    break;
                }
            } catch (Exception e) {
            }
        }

        if (messageSock == null) {
            return -1;
        }

        messageServer = new MessageServer();

        // 启动消息处理线程
        messageServer.socket = messageSock;
        // Copies the callback as it is now, so a callback set after this call doesn't reach this
        // server.
        messageServer.listener = notificationCallback;
        messageServer.start();

        // Returns the port actually bound, for example 6667 when 6666 was taken.
        return messageSock.getLocalPort();
    }

}
