/*
 * Tests the screens behind the main screen's tiles against the loopback backend. Before each test,
 * openMain creates the services and the main activity, then waits for a saved line. Each test
 * clicks a tile, follows the started intent with AppHost.next, and drives the resulting screen or
 * its latest dialog. Lists are laid out by hand so their view holders exist. Results are read from
 * the saved line JSON, from screen texts or from the main presenter's proxy config. The backend
 * base URL is kept in a static field from class setup, so a test can change the endpoints and
 * still rebuild URLs from it.
 */
package com.sydalia.overseas.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.sydalia.overseas.agents.ui.main.MainActivity;
import com.sydalia.overseas.agents.ui.mode.ModeSelectActivity;
import com.sydalia.overseas.agents.ui.netspeedtest.NetSpeedTestActivity;
import com.sydalia.overseas.agents.ui.netspeedtest.dialog.NetSpeedTestDialog;
import com.sydalia.overseas.agents.ui.selectline.SelectLineActivity;
import com.sydalia.overseas.agents.ui.selectline.dialog.LineSelectDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.LocalServerSocketStandIn;
import standin.LocalSocketStandIn;
import standin.TunBuilderStandIn;

/**
 * The feature screens, each opened from its tile on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi",
        shadows = {LocalSocketStandIn.class, LocalServerSocketStandIn.class, TunBuilderStandIn.class})
public class FeatureScreensTest {
    private static String backend;
    private MainActivity main;

    @BeforeClass
    public static void backend() throws Exception {
        backend = AppHost.backend().baseUrl();
    }

    @Before
    public void openMain() throws Exception {
        AppHost.createServices();
        main = Robolectric.setupActivity(MainActivity.class);
        // Waiting for the first saved line means that later changes to it come from the test's own
        // pick and not from startup loading.
        AppHost.until(() -> !AppHost.savedLine(main).isEmpty(), 5000);
    }


    // The raw ints carry zero mode bits, so both specs are UNSPECIFIED with sizes 1920 and 1080.
    // Laying the list out at 1920x1080 binds its rows, so findViewHolderForAdapterPosition returns
    // holders instead of null.
    private static void layOut(RecyclerView list) {
        list.measure(1920, 1080);
        list.layout(0, 0, 1920, 1080);
    }

    /** The line service's first request fails; the screen, opened then, draws the groups that load later. */
    @Test
    public void aPickedLineIsSavedAndShownOnItsGroup() throws Exception {
        // Both hosts point at the /down path while createServices rebuilds the services. Then
        // backend() resets them to the plain base URL, so only requests made in between go to
        // /down.
        ApiEndpoints.setHosts(backend + "/down", backend + "/down");
        AppHost.createServices();
        AppHost.backend();
        main.findViewById(R.id.main_select_route_border).performClick();
        SelectLineActivity select = AppHost.next(main);
        RecyclerView rows = select.findViewById(R.id.select_line_list);
        AppHost.until(() -> rows.getAdapter().getItemCount() == 2, 5000);
        // Item count and child count can differ until the adapter's rows are attached, so the test
        // waits for the two to match before clicking.
        AppHost.until(() -> rows.getChildCount() == rows.getAdapter().getItemCount(), 5000);
        assertEquals(rows.getAdapter().getItemCount(), rows.getChildCount());
        layOut(rows);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        LineSelectDialog dialog = (LineSelectDialog) ShadowDialog.getLatestDialog();
        RecyclerView lines = dialog.findViewById(R.id.app_select_list);
        AppHost.until(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2, 5000);
        layOut(lines);
        // The dialog's row order is not fixed, so the row titled "Local B" is picked; if the first
        // row has another title, the second is picked.
        int pick = ((TextView) lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title))
                .getText().toString().equals("Local B") ? 0 : 1;
        lines.findViewHolderForAdapterPosition(pick).itemView.performClick();
        AppHost.until(() -> AppHost.savedLine(main).contains("Local B"), 5000);
        // The saved JSON must also carry that line's post value, not only its name.
        assertTrue(AppHost.savedLine(main).contains("\"post\":\"4432\""));
        // Laying out again rebinds the group rows, so the subtitle read below reflects the pick.
        layOut(rows);
        assertEquals("Local B", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.select_lines_subtitle)).getText().toString());
    }

    @Test
    public void speedTestEndsWithTheSpeedOfTheLoopbackDownload() throws Exception {
        System.setProperty("speedtest.url", backend + "/cs/testfile.bin");
        // a guest's test stops at its first sample without bytes
        AppHost.logIn(main);
        main.findViewById(R.id.main_select_net_border).performClick();
        NetSpeedTestActivity test = AppHost.next(main);
        TextView ip = test.findViewById(R.id.text_view_ip);
        // The IP text fills in asynchronously; with the loopback backend it must read 127.0.0.1.
        AppHost.until(() -> ip.getText().length() > 0, 5000);
        assertEquals("127.0.0.1", ip.getText().toString());

        test.findViewById(R.id.frameLayout_test_net_speed).performClick();
        // The test counts as finished once the speed test dialog is the latest dialog, which can
        // take up to fifteen seconds.
        AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof NetSpeedTestDialog, 15_000);
        float average = Float.parseFloat(((TextView) test.findViewById(R.id.textView_avg_net_speed)).getText().toString());
        // about 1 MiB/s: 8 Mbit/s in the screen's units
        assertTrue("average " + average, average > 4 && average < 12);
    }

    @Test
    public void chosenAppsModeIsSavedAndReadByTheMainScreensConnect() throws Exception {
        // Three packages are installed, one without flags and two with FLAG_SYSTEM, before the
        // mode screen reads the package list; the dialog is then expected to hold two rows.
        install("com.example.tv", 0);
        install("com.android.settings", ApplicationInfo.FLAG_SYSTEM);
        install("com.android.systemui", ApplicationInfo.FLAG_SYSTEM);
        main.findViewById(R.id.main_select_proxy_border).performClick();
        ModeSelectActivity mode = AppHost.next(main);
        mode.findViewById(R.id.mode_select_part_sl).performClick();
        // The condition is always false, so this gives the partial mode choice half a second of
        // looper time before the app list opens.
        AppHost.until(() -> false, 500);
        mode.findViewById(R.id.mode_select_app_list_sl).performClick();
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.app_select_list);
        layOut(apps);
        assertEquals(2, apps.getAdapter().getItemCount());
        // Row order is not assumed: only the row titled com.example.tv has its toggle clicked.
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder row = apps.findViewHolderForAdapterPosition(i);
            if (((TextView) row.itemView.findViewById(R.id.dialog_app_select_item_title)).getText().toString().equals("com.example.tv")) {
                row.itemView.findViewById(R.id.dialog_app_select_sl).performClick();
            }
        }
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.until(() -> false, 500);

        // The presenter is a private field, so it is read by reflection, and getProxyConfig is
        // called reflectively. It must return one line with the chosen app.
        Field presenter = MainActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Object mainPresenter = presenter.get(main);
        assertEquals("app,com.example.tv,proxy\n",
                mainPresenter.getClass().getMethod("getProxyConfig").invoke(mainPresenter));
    }

    // Registers a minimal PackageInfo with Robolectric's shadow package manager. The name fills
    // the package name, the application package name and the application name, and only the given
    // flags are set.
    private void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.name = name;
        shadowOf(main.getPackageManager()).installPackage(info);
    }
}
