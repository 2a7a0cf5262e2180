/*
 * Tests VipTransActivity on a landscape 960x540 dp xhdpi screen, so row layouts get real widths.
 * Each test calls AppHost.backend before building the activity. The first test follows one guest:
 * login QR, a simulated scan as uid 1002, the pay QR with the amount, no success toast before
 * paying, and the success toast after the pay URL is opened. The second test replaces the server's
 * two goods with one that has an empty price and one with a null original price. It expects both
 * rows to hide the original price. The get, idle and await helpers at the end move the server and
 * the main looper forward together.
 */
package com.sydalia.overseas.agents.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.response.viptrans.GoodsItem;
import com.sydalia.overseas.agents.AppHost;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.VpnApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Buying VIP on VipTransActivity against the backend stand-in, which is also the pay order
 * service: a guest scans the login QR, the pay QR follows with no key press, and the order stays
 * unpaid until the phone opens the pay QR's URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class VipTransActivityTest {

    @Test
    public void guestLogsInByQrThenPayQrShowsStaysUnpaidAndSucceedsOncePaid() throws Exception {
        AppHost.backend();
        // as MainPresenter sets them from the home info: poll every second
        VpnApplication.getInstance().pollInterval = 1;
        VipTransActivity activity = Robolectric.buildActivity(VipTransActivity.class).setup().get();
        TextView payText = activity.findViewById(R.id.activity_vip_trans_pay_tv);
        ImageView qr = activity.findViewById(R.id.activity_vip_trans_qr_iv);
        // Both parts are needed: the text says login QR and the ImageView has a drawable to read
        // the URL from.
        await(() -> activity.getString(R.string.vip_trans_login_qr).equals(payText.getText().toString())
                && qr.getDrawable() != null);
        ViewGroup goods = activity.findViewById(R.id.activity_vip_trans_recycle);
        for (int i = 0; i < goods.getChildCount(); i++) {
            View row = goods.getChildAt(i);
            View price = row.findViewById(R.id.item_vip_goods_price);
            // Each row's price view must be laid out with a width, and its right edge must not
            // pass its parent's width at this screen size.
            assertTrue(price.getWidth() > 0 && price.getRight() <= ((View) price.getParent()).getWidth());
        }

        // the phone scans the login QR the screen shows
        get(AppHost.qrText(qr) + "&uid=1002");
        // The QR URL with uid added takes stubCall's scan branch, which stores uid 1002 and a code
        // for that authid. The app's user only becomes 1002 after it polls and binds that login.
        await(() -> AccountManager.getInstance().getUser().getUserIdDefaultNotLogin() == 1002
                && activity.findViewById(R.id.activity_vip_trans_alipay_iv).getVisibility() == View.VISIBLE);
        // After login the text shows the amount due, here 9.9.
        assertEquals("应付金额9.9元", payText.getText().toString());
        // The same ImageView now holds the pay QR, so its decoded text is the pay URL kept for
        // later.
        String payUrl = AppHost.qrText(qr);

        // Polling is set to every second, so 3000 ms lets several status checks run. The latest
        // toast must still not be the success text while the order is unpaid.
        idle(3000);
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());

        get(payUrl);
        // The earlier get of payUrl hits /stub/pay, which marks that order paid, so the next
        // status poll can report success.
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void goodsWithoutAPriceOrOriginalPriceShowNoOriginalPrice() throws Exception {
        AppHost.backend();
        VipTransActivity activity = Robolectric.buildActivity(VipTransActivity.class).setup().get();
        ViewGroup goods = activity.findViewById(R.id.activity_vip_trans_recycle);
        // Waits for the server's two goods first, so that showGoods replaces rows that already
        // exist.
        await(() -> goods.getChildCount() == 2);
        // The first item has an empty price and the second a null original price. Both rows must
        // end with the original-price view GONE.
        activity.showGoods(Arrays.asList(goods("", "19.9"), goods("9.9", null)));
        // idle(200) is four 50 ms steps.
        idle(200);
        assertEquals(2, goods.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, goods.getChildAt(i).findViewById(R.id.item_vip_origin_price).getVisibility());
        }
    }

    private static GoodsItem goods(String price, String originPrice) {
        GoodsItem item = new GoodsItem();
        item.setTitle("1 month");
        item.setPrice(price);
        item.setOrigin_price(originPrice);
        return item;
    }

    /**
     * Reading the whole body means the server has answered before the test goes on.
     */
    private static void get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // For 3000 ms this runs 60 steps, each advancing the looper 50 ms and sleeping 50 ms of
        // real time, so posted main-thread work and the HTTP threads both move. Any value up to 50
        // still makes one full step.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of idle(50), about 15 s. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
