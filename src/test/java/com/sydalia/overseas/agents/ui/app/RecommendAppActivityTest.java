/*
 * Before each test, an ApiStubServer starts on a free port, both ApiEndpoints hosts point at its
 * base URL, and AppHost.createServices runs. After each test the server is stopped, so no order or
 * login state carries into the next test. The test empties the packages file and waits for a
 * single list row named Demo with the recommended label. It clicks the row, waits for the
 * installing text and for the package line in the file, then sends ACTION_PACKAGE_ADDED and
 * expects the installed label with the name unchanged.
 */
package com.sydalia.overseas.agents.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.dalsaria.sydalia.stub.ApiStubServer;
import com.sydalia.overseas.agents.AppHost;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.app.adapter.AppItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * An app from RecommendAppActivity's list (backend stand-in) downloads from the stand-in through
 * phrike and installs through carpo down to the pm stand-in, with AppHost playing the device.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppActivityTest {
    private static final String PKG = "com.dalsaria.demo";
    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = ApiStubServer.start(0);
        // Both host arguments get the same base URL, so whichever of the two hosts a call uses, it
        // reaches this one server.
        ApiEndpoints.setHosts(api.baseUrl(), api.baseUrl());
        AppHost.createServices();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void anAppFromTheListDownloadsAndInstalls() throws Exception {
        // If PM_STANDIN_DIR is unset, getenv gives null and File(null, "packages") is then just
        // the relative path "packages".
        File installed = new File(System.getenv("PM_STANDIN_DIR"), "packages");
        installed.getParentFile().mkdirs();
        // Writing zero bytes empties the file, so the startsWith check later cannot pass on a line
        // left by an earlier run.
        Files.write(installed.toPath(), new byte[0]);
        RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.recommend_app_list);
        await(() -> list.getChildCount() == 1);
        AppItemView item = (AppItemView) list.getChildAt(0);
        TextView name = item.findViewById(R.id.item_app_name);
        TextView label = item.findViewById(R.id.item_app_label);
        assertEquals("Demo", name.getText().toString());
        assertEquals(activity.getString(R.string.app_recommand), label.getText().toString());

        item.findViewById(R.id.item_app_parent).performClick();
        await(() -> "正在安装".equals(name.getText().toString()));
        // Passes once the file starts with the package name, a space and 1, e.g.
        // "com.dalsaria.demo 1". It would also pass for "com.dalsaria.demo 12".
        await(() -> readable(installed).startsWith(PKG + " 1"));

        // the system announces the new package
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        await(() -> activity.getString(R.string.app_installed).equals(label.getText().toString()));
        assertEquals("Demo", name.getText().toString());
    }

    /**
     * Any read failure, such as the file not yet being there, gives "" so that await keeps polling
     * instead of throwing.
     */
    private static String readable(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The condition is checked again after AppHost.until, so running out of the 15_000 limit fails
     * the test here whatever until itself does on timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppHost.until(condition, 15_000);
        assertTrue(condition.getAsBoolean());
    }
}
