/*
 * Calls the provider's API classes end to end against ApiStubServer, with ApiEndpoints aimed at it
 * and AccountManager built before every test. Each call is an RxJava Observable. A test reads its
 * value with blockingFirst, or reads its failure with errorCode. errorCode subscribes through
 * RxCompatObserver and returns the code of the RxCompatException it receives, or 0 when there is
 * none. The tests cover home data and saved preferences, the QR login with token check, restore
 * and logout, goods and order confirmation, and error paths. Those paths are a server-side logout,
 * a switch to the second host, two dead hosts, and a body that cannot be parsed.
 */
package com.dalsaria.sydalia.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserLogEvent;
import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.PayConfirm;
import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;
import com.dalsaria.sydalia.provider.dal.net.entity.login.LoginUrl;
import com.dalsaria.sydalia.provider.impl.NetIpInteractorImpl;
import com.dalsaria.sydalia.provider.impl.SessionApiImpl;
import com.dalsaria.sydalia.provider.impl.HomeApiImpl;
import com.dalsaria.sydalia.provider.impl.AppApiImpl;
import com.dalsaria.sydalia.provider.impl.ModeProviderImpl;
import com.dalsaria.sydalia.provider.impl.PayApiImpl;
import com.dalsaria.sydalia.provider.impl.UserApiImpl;
import com.dalsaria.sydalia.provider.impl.VpnApiImpl;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.sydalia.stub.ApiStubServer;
import com.dalsaria.xlog.XLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.TestSubscriber;

/**
 * Each provider API through the app's own wiring (AccountManager's build, the components, the
 * registered hooks) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProviderApiTest {
    /**
     * Started on a free port before each test; its base URL serves as both hosts.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        XLog.init(null);
        server = ApiStubServer.start(0);
        // Both hosts point at the stub here; serverLogoutNetworkAndParseErrors swaps them later
        // for single calls.
        ApiEndpoints.setHosts(server.baseUrl(), server.baseUrl());
        startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As VpnApplication.initComponents does. */
    private static void startApp() {
        // build comes before load; load restores a saved user, which the second startApp in
        // qrLoginTokenRefreshRestoreAndLogout relies on.
        AccountManager.getInstance().attach(RuntimeEnvironment.getApplication())
                .setChannel("test").setDebug(true).build();
        AccountManager.getInstance().load();
    }

    @Test
    public void homeInfoWhiteListLinesAndPrefs() throws Exception {
        HomeApiImpl home = new HomeApiImpl();
        assertEquals(8, home.fetchHomeInfo().blockingFirst().getVcode());
        home.saveHomemark(home.fetchHomeInfo().blockingFirst().getHomeMark());
        assertEquals("Local stand-in", home.getHomemark());

        home.refreshWhiteList();
        VpnApiImpl vpn = new VpnApiImpl();
        await(() -> vpn.getWhiteList().contains("com.android.settings"));

        List<LineParent> lines = home.fetchLines().blockingFirst();
        assertEquals("127.0.0.1", lines.get(0).getList().get(0).getAddr());

        vpn.saveVpnApps(new HashSet<>(Arrays.asList("b.app", "a.app")));
        // The proxy config stays empty until a mode type is saved. After saveModeType(1) it holds
        // one line per saved app in name order: a.app comes before b.app even though b.app was
        // given first.
        assertEquals("", home.getProxyConfig());
        vpn.saveModeType(1);
        assertEquals(1, new ModeProviderImpl().getModeType());
        assertEquals("app,a.app,proxy\napp,b.app,proxy\n", home.getProxyConfig());

        // The download URLs the stub hands out start with its own base URL.
        assertTrue(new AppApiImpl().getDownloadApps("box").blockingFirst().get(0).getDownloadUrl().startsWith(server.baseUrl()));
        assertEquals("127.0.0.1", new NetIpInteractorImpl().requestNetIp().blockingFirst().getCip());
    }

    @Test
    public void qrLoginTokenRefreshRestoreAndLogout() throws Exception {
        UserApiImpl users = new UserApiImpl();
        LoginUrl login = users.getLoginUrl().blockingFirst();
        // Before the phone scans, fetchWxCode answers with an empty code. A fresh timestamp is
        // appended to the callback URL on each call.
        assertEquals("", users.fetchWxCode(login.getCallurl() + System.currentTimeMillis(), null).blockingFirst());
        // The phone scans the QR code.
        new URL(login.getLoginUrl() + "&uid=1001").openStream().close();
        String code = users.fetchWxCode(login.getCallurl() + System.currentTimeMillis(), null).blockingFirst();
        // A wrong code is refused and the code from the scan is accepted.
        assertFalse(users.verifyLoginCode(login.getDocallback(), "wrong").blockingFirst());
        assertTrue(users.verifyLoginCode(login.getDocallback(), code).blockingFirst());
        User user = users.getUserByAuthId(login.getAuthid()).blockingFirst();
        AccountManager.getInstance().saveUser(user);

        HomeApiImpl home = new HomeApiImpl();
        assertTrue(home.checkToken().blockingFirst().getVtoken().startsWith("token-1001-"));
        assertEquals("VIP tester", users.getUserById(1001).blockingFirst().getNickname());
        // The subscription comes before refreshUser so the event is not missed; awaitCount waits
        // for the asynchronous post.
        TestSubscriber<UserLogEvent> events = EventBus.getInstance().register(UserLogEvent.class).test();
        home.refreshUser();
        events.awaitCount(1);
        assertEquals(1001L, (long) events.values().get(0).getUser().getId());

        // Building again reloads the saved user, so user 1001 survives a restart of the
        // components.
        startApp();
        assertEquals(1001L, (long) AccountManager.getInstance().getCurrentUser().getId());
        assertEquals(1001L, (long) new SessionApiImpl().getUser().getId());

        home.logout();
        assertEquals(0, AccountManager.getInstance().getUser().getUserIdDefaultNotLogin());
        // Once logged out, the token check fails with code 2014.
        assertEquals(2014, errorCode(home.checkToken()));
    }

    /** The older goods list and its order confirmation, which the VIP purchase screen test does not take. */
    @Test
    public void goodsAndOrderConfirmation() throws Exception {
        PayApiImpl pay = new PayApiImpl();
        assertEquals("1 month", pay.getGoods().blockingFirst().get(0).getTitle());
        PayConfirm order = pay.payConfirm("2", "").blockingFirst();
        assertEquals("0", order.getOrderlist().get(0).getStatus());
        // Goods id 9 fails with error code 1.
        assertEquals(1, errorCode(pay.payConfirm("9", "")));
    }

    @Test
    public void serverLogoutNetworkAndParseErrors() throws Exception {
        // A saved user the server no longer holds a session for: code 1002 logs out.
        AccountManager.getInstance().saveUser(new User(1001L));
        TestSubscriber<UserLogEvent> events = EventBus.getInstance().register(UserLogEvent.class).test();
        assertEquals(1002, errorCode(new HomeApiImpl().checkToken()));
        assertEquals(0, AccountManager.getInstance().getUser().getUserIdDefaultNotLogin());
        // The first event posted carries isLogin false.
        assertFalse(events.values().get(0).isLogin());

        String dead;
        // Binds a free port and closes it at once, leaving an address with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // The retry policy switches to the other host.
        ApiEndpoints.setHosts(dead, server.baseUrl());
        // With the first host dead, the call still succeeds through the second.
        assertEquals(8, new HomeApiImpl().fetchHomeInfo().blockingFirst().getVcode());
        ApiEndpoints.setHosts(dead, dead);
        // With both hosts dead, the error carries code 10061874.
        assertEquals(10061874, errorCode(new HomeApiImpl().fetchHomeInfo()));

        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers 200 with the body <html>, which cannot be parsed as the expected data; that
        // error has code 10061873 rather than the network code, even though the second host is
        // dead.
        html.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        html.start();
        ApiEndpoints.setHosts("http://127.0.0.1:" + html.getAddress().getPort(), dead);
        assertEquals(10061873, errorCode(new HomeApiImpl().fetchHomeInfo()));
        html.stop(0);
    }

    /**
     * blockingSubscribe waits for the call to end. The one-element array lets the anonymous
     * observer hand back the code, and it stays 0 when the call ends without an error.
     */
    private static <T> int errorCode(Observable<T> call) {
        int[] code = {0};
        call.blockingSubscribe(new RxCompatObserver<T>() {
            @Override
            public void handleSubscribe(Disposable d) {
            }

            @Override
            public void handleNext(T t) {
            }

            @Override
            public void handleError(RxCompatException e) {
                code[0] = e.getCode();
            }
        });
        return code[0];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 polls of 50 ms, about 5 s; the final assert makes a timeout fail the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
