/*
 * Drives PaulWalker's install and uninstall queues with a real demo APK copied from test
 * resources. It checks two things: what the listener reports, and the packages file under the
 * directory named by PM_STANDIN_DIR. Each line of that file is a package name and a number, and
 * tests preset it to shape what pm answers. setUp registers a listener on the PaulWalker singleton
 * that turns each callback into a string in a blocking queue, and tests poll that queue with a
 * timeout because results arrive asynchronously. Other tests cover the bound
 * RemoteInstallerService and the adb output parsers.
 */
package com.dalsaria.carpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dalsaria.carpo.cmd.parser.ConnectParser;
import com.dalsaria.carpo.cmd.parser.DevicesParser;
import com.dalsaria.carpo.executor.InstallerExecutor;
import com.dalsaria.carpo.paulwalker.PaulWalker;
import com.dalsaria.carpo.remote.CarpoInstallAdapter;
import com.dalsaria.carpo.remote.IInstallObserver;
import com.dalsaria.carpo.remote.IInstallerAidl;
import com.dalsaria.carpo.remote.RemoteInstallerService;
import com.dalsaria.carpo.result.EmInstallerFailedType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Installs and uninstalls through PaulWalker, as CarpoInstaller wires it and through
 * RemoteInstallerService as a bound client, down to the adb and pm stand-ins on the test's PATH.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaulWalkerTest {
    private static final String PKG = "com.dalsaria.demo";
    /**
     * Written from the listener's threads and read by the test thread. poll blocks until a result
     * arrives, or returns null on timeout.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private Context context;
    private File apk;
    private File installed;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        apk = new File(context.getCacheDir(), "demo.apk");
        // The APK is copied on every setUp, and REPLACE_EXISTING lets the copy overwrite the file
        // a previous test left in the cache directory.
        try (InputStream in = getClass().getResourceAsStream("/com/dalsaria/sydalia/stub/apps/demo.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        installed = new File(System.getenv("PM_STANDIN_DIR"), "packages");
        installed.getParentFile().mkdirs();
        // Emptied before each test so no package starts out recorded; tests that need one write it
        // after this.
        Files.write(installed.toPath(), new byte[0]);
        // Set again before every test on the shared singleton so callbacks land in this test's
        // queue. Each string starts with installed, uninstalled or failed, followed by the task
        // id, which is what the assertions match.
        PaulWalker.getInstance().setOnInstallerListener(new CarpoInstallAdapter() {
            @Override
            public void onInstall(String taskId, String pn, String filePath, boolean isUpdate) {
                results.add("installed " + taskId + " " + pn);
            }

            @Override
            public void onUninstall(String taskId, String pn) {
                results.add("uninstalled " + taskId + " " + pn);
            }

            @Override
            public void onInstallerFailure(String taskId, String pn, boolean isInstall, EmInstallerFailedType failedType, String failedMsg) {
                results.add("failed " + taskId + " " + failedMsg);
            }
        });
    }

    @Test
    public void aSilentInstallGoesThroughAdbAndPmAndReportsSuccessOnce() throws Exception {
        // A caller's own executor, used once and then shut down, leaves the later commands running.
        ExecutorService own = Executors.newSingleThreadExecutor();
        // The empty task is the only use of the caller's executor before it is shut down.
        InstallerExecutor.getInstance().exec(own, () -> { });
        own.shutdown();
        PaulWalker walker = PaulWalker.getInstance();
        // addInstallTask returns the walker, so both adds chain into a single execInstall.
        walker.addInstallTask(context, "t1", apk.getPath(), true).addInstallTask(context, "t1", apk.getPath(), true).execInstall();
        assertEquals("installed t1 " + PKG, results.poll(20, TimeUnit.SECONDS));
        // After the install, the packages file holds one line: the package name followed by 1.
        assertEquals(PKG + " 1", new String(Files.readAllBytes(installed.toPath())).trim());
        // The same task id was queued once only, so nothing else runs.
        assertEquals(null, results.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void twoInstallsAtOnceThroughTheRemoteServiceBothReportSuccess() throws Exception {
        // Creates the service under Robolectric and wraps the binder from onBind in the AIDL
        // interface, as a bound client would.
        IInstallerAidl remote = IInstallerAidl.Stub.asInterface(
                Robolectric.buildService(RemoteInstallerService.class).create().get().onBind(new Intent()));
        // Observer callbacks may come from other threads and in either order. A sorted concurrent
        // set makes the toString comparison independent of which install finishes first.
        Set<String> observed = new ConcurrentSkipListSet<>();
        IInstallObserver observer = new IInstallObserver.Stub() {
            @Override public void onInstalled(String key, String path, String url, boolean update) { observed.add("installed " + key); }
            @Override public void onCancel(String key, String url) { }
            @Override public void onFailed(String key, String url, String msg) { observed.add("failed " + key); }
        };
        // Both installs are submitted without waiting, so r1 and r2 are in flight together.
        remote.install("r1", apk.getPath(), PKG, true, observer);
        remote.install("r2", apk.getPath(), PKG, true, observer);
        // The listener polls expect r1's success before r2's.
        assertEquals("installed r1 " + PKG, results.poll(20, TimeUnit.SECONDS));
        assertEquals("installed r2 " + PKG, results.poll(20, TimeUnit.SECONDS));
        assertEquals("[installed r1, installed r2]", observed.toString());
    }

    @Test
    public void aFailureLineFromPmReportsFailure() throws Exception {
        // With this line already in the file, pm answers the install with a failure line. Only the
        // prefix is checked, since the rest of the message comes from pm.
        Files.write(installed.toPath(), (PKG + " 9\n").getBytes());
        PaulWalker.getInstance().addInstallTask(context, "t2", apk.getPath(), true).execInstall();
        String result = results.poll(20, TimeUnit.SECONDS);
        // Passing result as the message shows the actual string on failure. A timed-out poll
        // returns null, and startsWith then throws instead.
        assertTrue(result, result.startsWith("failed t2 "));
    }

    @Test
    public void adbOutputOfOnlyItsDaemonStartLinesReadsAsNoDevice() {
        // These are the two lines adb prints while starting its server, with no device lines after
        // them.
        List<String> daemon = Arrays.asList("* daemon not running; starting now at tcp:5037", "* daemon started successfully");
        // Each parser gets its own mutable ArrayList copy of the same two lines.
        assertFalse(new ConnectParser().parser(new ArrayList<>(daemon)).getDevice().isConnected());
        assertTrue(new DevicesParser().parser(new ArrayList<>(daemon)).isEmpty());
    }

    @Test
    public void anInstalledPackageIsUninstalled() throws Exception {
        // Marks the package as installed in both the packages file and Robolectric's
        // PackageManager before the uninstall runs.
        Files.write(installed.toPath(), (PKG + " 1\n").getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        shadowOf(context.getPackageManager()).installPackage(info);
        PaulWalker.getInstance().addUninstallTask(context, "u1", PKG, true).execUninstall();
        assertEquals("uninstalled u1 " + PKG, results.poll(20, TimeUnit.SECONDS));
        // A successful uninstall leaves the packages file empty.
        assertEquals("", new String(Files.readAllBytes(installed.toPath())).trim());
    }
}
