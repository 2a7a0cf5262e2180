package com.dalsaria.dangbeipaysdknew;

import static org.junit.Assert.assertEquals;

import com.dalsaria.dangbeipaysdknew.core.common.ApiConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The pay url request as VipTransActivity makes it, against a loopback order service that answers
 * with a QR url (the order stays unpaid), or with an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayUrlRequesterTest {
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private HttpServer server;
    private volatile boolean failing;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/pay/create_order", exchange -> {
            String form;
            try (InputStream in = exchange.getRequestBody()) {
                form = new String(in.readAllBytes(), "UTF-8");
            }
            String order = form.replaceAll(".*(^|&)order=([^&]*).*", "$2");
            byte[] reply = ("{\"code\":0,\"msg\":\"ok\",\"data\":{\"url\":\"http://127.0.0.1/qr/" + order + "\"}}").getBytes();
            exchange.sendResponseHeaders(failing ? 500 : 200, failing ? -1 : reply.length);
            if (!failing) {
                exchange.getResponseBody().write(reply);
            }
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        ApiConstants.MAIN_HOST = "127.0.0.1";
        ApiConstants.BACKUP_HOST = "localhost:" + port;
        ApiConstants.CREATE_ORDER_URL = "http://127.0.0.1:" + port + "/api/pay/create_order";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void request() {
        PayUrlRequester.requestPayUrl("o1", "g1", "VIP", "VIP", "YOUR_PAY_APP_KEY", "", "1", "9.9", "", "test", "",
                "YOUR_PAY_APP_SECRET", new PayUrlCallback() {
                    @Override public void onSuccess(String payUrl) { results.add("url " + payUrl); }
                    @Override public void onError(String msg) { results.add("error " + msg); }
                });
    }

    @Test
    public void theOrderServiceUrlReachesOnSuccess() throws Exception {
        request();
        assertEquals("url http://127.0.0.1/qr/o1", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void anErrorReplyFromMainAndBackupReachesOnError() throws Exception {
        failing = true;
        request();
        assertEquals("error no pay url", results.poll(20, TimeUnit.SECONDS));
    }
}
