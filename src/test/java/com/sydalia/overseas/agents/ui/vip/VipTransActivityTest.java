package com.sydalia.overseas.agents.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.dangbeipaysdknew.core.common.ApiConstants;
import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.dalsaria.sydalia.stub.ApiStubServer;
import com.sun.net.httpserver.HttpServer;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.VpnApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Buying VIP on VipTransActivity against the backend stand-in and a loopback pay order service:
 * a guest scans the login QR, the pay QR follows, the order stays unpaid until the test pays it.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTransActivityTest {
    private ApiStubServer api;
    private HttpServer payService;

    @Before
    public void setUp() throws Exception {
        api = ApiStubServer.start(0);
        ApiEndpoints.setHosts(api.baseUrl(), api.baseUrl());
        payService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        payService.createContext("/api/pay/create_order", exchange -> {
            byte[] reply = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"url\":\"http://127.0.0.1/qr\"}}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        payService.start();
        ApiConstants.CREATE_ORDER_URL = "http://127.0.0.1:" + payService.getAddress().getPort() + "/api/pay/create_order";
        // as MainPresenter sets them from the home info: poll every second
        VpnApplication.getInstance().errorCode = 1;
    }

    @After
    public void tearDown() {
        api.stop();
        payService.stop(0);
    }

    @Test
    public void purchaseReachesPayQrStaysUnpaidAndSucceedsOncePaid() throws Exception {
        VipTransActivity activity = Robolectric.buildActivity(VipTransActivity.class).setup().get();
        TextView payText = activity.findViewById(R.id.activity_vip_trans_pay_tv);
        await(() -> activity.getString(R.string.vip_trans_login_qr).equals(payText.getText().toString()));

        // the phone scans the login QR the screen shows
        get(lastLog("loginUrl: ") + "&uid=1002");
        await(() -> AccountManager.getInstance().getUser().getUserIdDefaultNotLogin() == 1002);
        // the user moves into the goods list
        ViewGroup goods = activity.findViewById(R.id.activity_vip_trans_recycle);
        await(() -> goods.getChildCount() == 2);
        goods.requestFocus();
        await(() -> activity.findViewById(R.id.activity_vip_trans_alipay_iv).getVisibility() == View.VISIBLE);
        assertEquals("应付金额9.9元", payText.getText().toString());

        idle(3000);
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());

        get(api.baseUrl() + "/stub/pay?orderno=" + lastLog("orderNo: "));
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String lastLog(String prefix) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("--vipTrans--");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(prefix)) {
                return logs.get(i).msg.substring(prefix.length());
            }
        }
        throw new AssertionError("no log " + prefix);
    }

    private static void get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
