/*
 * Tests the INE VPN SDK through INEControler, with INEService created by Robolectric and bound
 * through the shadow application. The shadows from the standin package replace local sockets and
 * the TUN builder. bind resets the controller singleton by reflection so each test gets a fresh
 * one, then delivers the service's start intent. Every callback is appended as text to reports,
 * which tests compare as a whole or poll with await. The tests cover binding and engine install,
 * parameter checks, consent through StartVPN, and traffic and proxy reports over the stat socket
 * and the UDP message server. They also cover a client whose callbacks throw DeadObjectException,
 * and TrafficMonitorThread and TrafficStats on their own.
 */
package com.evtatix.inesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Looper;

import com.dalsaria.sydalia.provider.util.VpnConfigBuilder;
import com.evtatix.inesdk.sdkEntity.ConnectParam;
import com.evtatix.inesdk.util.TrafficMonitorThread;
import com.evtatix.inesdk.util.TrafficStats;
import com.sydalia.overseas.agents.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import standin.LocalServerSocketStandIn;
import standin.LocalSocketStandIn;
import standin.TunBuilderStandIn;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.StandardProtocolFamily;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class,
        shadows = {LocalSocketStandIn.class, LocalServerSocketStandIn.class, TunBuilderStandIn.class})
public class INEControlerTest {
    private static final String MAIN = "com.sydalia.overseas.agents.ui.main.MainActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    // Callbacks can arrive from other threads, so a copy-on-write list lets await read while they
    // append.
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private INEService service;
    private INEControler controler;

    // Each callback becomes short text such as proxy 3031 or total 4096 2048, so assertions
    // compare plain strings.
    private final INECallback callback = new INECallback() {
        public void proxyServerStatusChanged(int code, String message) { reports.add("proxy " + code); }
        public void vpnStartError(int code, String message) { reports.add("error " + code); }
        public void vpnStatusChanged(int status, String message) { reports.add("status " + status); }
        public void bindServiceBack(boolean bound) { reports.add("bound " + bound); }
        public void currentRate(String tx, String rx) { reports.add("rate"); }
        public void currentTotalTrafficData(long in, long out) { reports.add("total " + in + " " + out); }
    };

    /** MainActivity's start; the system side answers the SDK's own start and bind requests. */
    @Before
    public void bind() throws Exception {
        // Clears the static ineControler so getInstance builds a new controller for this test's
        // application and callback.
        Field single = INEControler.class.getDeclaredField("ineControler");
        single.setAccessible(true);
        single.set(null, null);
        Intent intent = new Intent(app, INEService.class).setAction(app.getPackageName() + ".SERVICE");
        ServiceController<INEService> controller = Robolectric.buildService(INEService.class, intent).create();
        service = controller.get();
        // Robolectric does not bind services by itself. This maps the SDK's intent to the created
        // service's binder so its bind succeeds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, INEService.class), service.onBind(intent));

        controler = INEControler.getInstance(app);
        controler.initINEServer(R.mipmap.ic_launcher, MAIN, "app", "VPN正在运行", "NORMAL_MESSAGE");
        controler.setCallback(callback);
        // The SDK's start request is waiting in the started-service queue; it is handed to the
        // service here, and idling the main looper then delivers the bind result.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConnectParam param(String token) {
        ConnectParam p = new ConnectParam();
        p.setAuthKey("key");
        p.setToken(token);
        p.setDnsOverTcp(true);
        p.setUdpOverTcp(true);
        p.setDns("8.8.8.8");
        p.setDnsType("normaldns");
        p.setIp("127.0.0.1");
        p.setPort(Integer.valueOf("8388"));
        return p;
    }

    private void connect(String token, int resolve) {
        controler.connect(app, param(token), resolve, "app", R.mipmap.ic_launcher, MAIN, "app",
                "VPN正在运行", "NORMAL_MESSAGE", callback);
    }

    /** The consent screen that the SDK opens, where the user accepts. */
    private void consent() {
        // The SDK must have started StartVPN. That activity asks for consent with a request for a
        // result, and RESULT_OK is returned to it as if the user had accepted.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartVPN.class.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(StartVPN.class, started).create().get();
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, null);
    }

    private void await(String report) throws InterruptedException {
        // Up to 200 checks of 50 ms, about 10 s.
        for (int i = 0; i < 200 && !reports.contains(report); i++) {
            Thread.sleep(50);
        }
        assertTrue(reports + " lacks " + report, reports.contains(report));
    }

    @Test
    public void bindingShowsNotificationAndInstallsEngine() throws Exception {
        // Right after bind, only the bound callback has fired.
        assertEquals("[bound true]", reports.toString());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The engine file becomes executable some time after bind, so the test waits up to 10 s
        // for it.
        File lol = new File(app.getApplicationInfo().dataDir, "ine-lol");
        for (int i = 0; i < 100 && !lol.canExecute(); i++) {
            Thread.sleep(100);
        }
        assertTrue(lol.canExecute());
    }

    @Test
    public void connectRefusesBadParametersAndDisconnectsWhileAskingConsent() {
        connect("", 1);
        connect("token", 1);
        connect("token", 2);
        assertEquals(StartVPN.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controler.disconnect(app);
        // The empty token is refused with 3041, and resolve 1 with 3044. Only resolve 2 opens the
        // consent screen; disconnecting while it is open reports 3024 and leaves state 4.
        assertEquals("[bound true, error 3041, error 3044, status 3024]", reports.toString());
        assertEquals(4, controler.getINEState());
    }

    @Test
    public void connectPassesConsentAndStopsAtBlankEngineCommand() throws Exception {
        controler.setAppFilterRule(VpnConfigBuilder.build(1, Collections.singleton(app.getPackageName())));
        connect("token", 2);
        // A null prepare result makes VpnService.prepare report that no consent is needed.
        ShadowVpnService.setPrepareResult(null);
        consent();
        // The engine command line is blank, so the start fails with 3006, the state goes back to 4
        // and the message server is closed.
        assertEquals("[bound true, error 3006]", reports.toString());
        assertEquals(4, controler.getINEState());
        assertTrue(INE.getSystem().messageServer.socket.isClosed());
        String rule = new String(Files.readAllBytes(new File(app.getApplicationInfo().dataDir, "app_rule").toPath()));
        // The filter rule set before connect is written to app_rule with this app's uid.
        assertTrue(rule, rule.contains("domain," + app.getApplicationInfo().uid + ",proxy"));
    }

    /** Consent given but not yet seen by the service: it asks again and stays connecting. */
    @Test
    public void connectingServiceReportsTrafficAndProxyStatusAndDisconnects() throws Exception {
        connect("token", 2);
        consent();
        assertEquals(1, controler.getINEState());
        assertEquals(-1, service.establishVpn()); // no TUN address while ipv4Template is blank

        // As the engine does: its traffic totals on stat_path.
        SocketChannel stat = null;
        // Retries until the service listens on stat_path, up to 100 tries of 50 ms.
        for (int i = 0; stat == null; i++) {
            try {
                stat = SocketChannel.open(StandardProtocolFamily.UNIX);
                stat.connect(LocalSocketStandIn.address(app.getApplicationInfo().dataDir + "/stat_path"));
            } catch (IOException notYetListening) {
                stat = null;
                assertTrue(i < 100);
                Thread.sleep(50);
            }
        }
        // Four little-endian longs: 3, 4, 2048, 4096. The callback reports total 4096 2048, the
        // fourth value first and the third second.
        stat.write(ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putLong(3).putLong(4).putLong(2048).putLong(4096).flip());
        await("total 4096 2048");
        assertTrue(reports.contains("rate"));

        // The engine start's first step: the message server that the engine reports to; the
        // blank command line cannot start, which the step reports.
        assertFalse(service.startMainProcess());
        // A little-endian int 101 followed by the NUL-terminated text x; code 101 is reported as
        // proxy 3031.
        byte[] message = {101, 0, 0, 0, 'x', 0};
        new DatagramSocket().send(new DatagramPacket(message, message.length,
                InetAddress.getByName("127.0.0.1"), INE.getSystem().messageServer.socket.getLocalPort()));
        await("proxy 3031");

        controler.disconnect(app);
        assertTrue(reports.contains("status 3024"));
        assertEquals(4, controler.getINEState());
        assertTrue(INE.getSystem().messageServer.socket.isClosed());
    }

    /**
     * A client whose process has died, while the stats timer broadcasts to it and the engine
     * reports: every report still reaches the live client.
     */
    @Test
    public void deadClientLeavesEngineReportsDelivered() throws Exception {
        connect("token", 2);
        consent();
        CountDownLatch reporting = new CountDownLatch(1);
        // Registered on the service's binder directly, every callback of this client throws
        // DeadObjectException. onReport first releases the latch and sleeps 300 ms, so the
        // messages below arrive while it is still running.
        service.binder.registerCallback(new IIneServiceCallback.ProxyCallback() {
            public void onError(int state, String message) throws DeadObjectException {
                throw new DeadObjectException();
            }
            public void onResult(int code, String message) throws DeadObjectException {
                throw new DeadObjectException();
            }
            public void onReport(String tx, String rx, String txText, String rxText, long txBytes, long rxBytes,
                                 long txTotal, long rxTotal) throws DeadObjectException {
                reporting.countDown();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                throw new DeadObjectException();
            }
        });
        assertTrue(reporting.await(10, TimeUnit.SECONDS));
        service.onMessage(101, "x"); // while the timer's report is under way
        service.onMessage(101, "x");
        // Both messages still reach the live controller callback: two proxy 3031 reports.
        assertEquals(2, reports.stream().filter("proxy 3031"::equals).count());
        controler.disconnect(app);
    }

    /** The stats side: a bind that fails (its folder is gone) ends the thread; each rate follows its own total. */
    @Test
    public void trafficMonitorEndsWhenItCannotBindAndRatesFollowTheirTotals() throws Exception {
        // Creates a temp directory and deletes it, so the path ends in a folder that no longer
        // exists.
        File gone = Files.createTempDirectory("stats").toFile();
        assertTrue(gone.delete());
        TrafficMonitorThread monitor = new TrafficMonitorThread(gone.getPath() + "/");
        monitor.start();
        // The thread must end within 5 s once its bind fails.
        monitor.join(5000);
        assertFalse(monitor.isAlive());

        TrafficStats stats = new TrafficStats();
        stats.reset();
        // Only the second and fourth totals are nonzero. After 100 ms the send rate text stays at
        // zero kilobytes per second and the receive rate does not.
        TrafficStats.setTotals(0, 10240, 0, 10);
        Thread.sleep(100);
        stats.updateRates();
        assertEquals(stats.formatKilobytes(0) + "/s", stats.getSendRateText());
        assertFalse(stats.getRecvRateText().equals(stats.formatKilobytes(0) + "/s"));
        stats.reset();
    }
}
