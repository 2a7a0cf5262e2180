/*
 * Runs PayUrlRequester.requestPayUrl with ApiConstants' main host pointed at a local port where
 * nothing listens, so the request has to fall back to BACKUP_HOST. Before each test an
 * ApiStubServer starts on a free port and a dead port is picked. Each test sets BACKUP_HOST
 * itself, then polls the callback's result from a blocking queue; the server is stopped after each
 * test.
 */
package com.dalsaria.dangbeipaysdknew;

import static org.junit.Assert.assertEquals;

import com.dalsaria.dangbeipaysdknew.core.common.ApiConstants;
import com.dalsaria.sydalia.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The pay url request as VipTransActivity makes it, with the main pay host down: the backup host
 * (the backend stand-in's pay order service) answers, or, when it is down too, the error arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayUrlRequesterTest {
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private ApiStubServer payService;
    private String deadHost;

    @Before
    public void serve() throws Exception {
        payService = ApiStubServer.start(0);
        // Binding port 0 takes a free port. Closing the socket right away leaves that port with no
        // listener, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadHost = "127.0.0.1:" + socket.getLocalPort();
        }
        // These ApiConstants fields are static, so the values stay set for the rest of the JVM;
        // each test sets BACKUP_HOST before it requests.
        ApiConstants.MAIN_HOST = deadHost;
        ApiConstants.CREATE_ORDER_URL = "http://" + deadHost + "/api/pay/create_order";
    }

    @After
    public void stop() {
        payService.stop();
    }

    private void request() {
        // Of the arguments, only the order number o1 shows up in the asserted url. The callbacks
        // turn success and error into prefixed strings in results.
        PayUrlRequester.requestPayUrl("o1", "g1", "VIP", "VIP", "YOUR_PAY_APP_KEY", "", "1", "9.9", "", "test", "",
                "YOUR_PAY_APP_SECRET", new PayUrlCallback() {
                    @Override public void onSuccess(String payUrl) { results.add("url " + payUrl); }
                    @Override public void onError(String msg) { results.add("error " + msg); }
                });
    }

    @Test
    public void theBackupHostAnswersWhenTheMainOneFails() throws Exception {
        ApiConstants.BACKUP_HOST = payService.baseUrl().substring("http://".length());
        request();
        assertEquals("url " + payService.baseUrl() + "/stub/pay?orderno=o1", results.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void anErrorFromMainAndBackupReachesOnError() throws Exception {
        // Same dead port under the name localhost, so the backup is a different host string that
        // still refuses connections.
        ApiConstants.BACKUP_HOST = deadHost.replace("127.0.0.1", "localhost");
        request();
        assertEquals("error no pay url", results.poll(20, TimeUnit.SECONDS));
    }
}
