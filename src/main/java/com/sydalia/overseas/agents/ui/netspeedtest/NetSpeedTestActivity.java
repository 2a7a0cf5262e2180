/*
 * Runs a network speed test screen. A click on the test frame clears old samples and asks the
 * presenter for the test URL, which comes back through startSpeedTest and starts a SpeedMonitor.
 * Each speed update moves the dial pointer and updates the progress, the numeric readout and the
 * path graph, and each is stored in the static speedSamples list. After 51 samples the average is
 * shown in a dialog and the UI is reset. A bound ForeignVpnService supplies the line list, and
 * resolveLine picks whose address and name to show: a saved or first service line, cached IP data
 * or freshly fetched IP data.
 */
package com.sydalia.overseas.agents.ui.netspeedtest;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.gonzalez.layout.GonFrameLayout;
import com.dalsaria.gonzalez.layout.GonLinearLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.dal.net.entity.home.Line;
import com.dalsaria.sydalia.provider.dal.net.response.netspeed.NetIpData;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.util.JsonUtil;
import com.dalsaria.sydalia.provider.util.NetworkUtil;
import com.dalsaria.xfunc.func.Consumer;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.speed.SpeedMonitor;
import com.sydalia.overseas.agents.ui.base.BaseFragmentActivity;
import com.sydalia.overseas.agents.ui.main.vm.LineVM;
import com.sydalia.overseas.agents.ui.netspeedtest.dialog.NetSpeedTestDialog;
import com.sydalia.overseas.agents.ui.netspeedtest.view.NetSpeedDialView;
import com.sydalia.overseas.agents.ui.netspeedtest.view.NetSpeedPathView;
import com.sydalia.overseas.agents.util.ResUtil;
import com.sydalia.overseas.agents.util.SpeedLevel;
import com.sydalia.overseas.agents.service.ForeignVpnService;
import com.evtatix.inesdk.INEControler;

import java.util.ArrayList;
import java.util.List;

public class NetSpeedTestActivity extends BaseFragmentActivity implements NetSpeedTestContract.SpeedTestView {

    /**
     * Static, so samples outlive one activity instance; the click handler and onDestroy clear it,
     * and showResult averages it. Each value is the raw speed divided by 1024.
     */
    public static List<Float> speedSamples = new ArrayList<>();
    NetSpeedTestPresenter presenter;
    private GonImageView pointerImage;
    private NetSpeedDialView speedDialView;
    private NetSpeedPathView speedPathView;
    private GonFrameLayout testLayout;
    private GonTextView ipTextView;
    private GonTextView addressTextView;
    private GonTextView speedDialText;
    private GonTextView testSpeedText;
    private GonTextView avgSpeedText;
    private GonLinearLayout ipLayout;
    private NetSpeedTestDialog resultDialog;
    private SpeedMonitor speedTester;
    /**
     * Counts speed updates in the current run; the click handler resets it to 0 and onSpeedChanged
     * compares it against 50.
     */
    private int sampleCount;
    /**
     * Starts empty and is replaced by the service's list in onServiceConnected, so a click before
     * binding completes passes an empty list.
     */
    private List<LineVM> lines = new ArrayList<>();
    /**
     * Cached after a successful fetch, so later calls to resolveLine skip the network request.
     */
    private NetIpData netIpData;
    private SharedPrefsHelper prefs;

    public static void start(Context context) {
        Intent intent = new Intent(context, NetSpeedTestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Enlarges the text before the first dot to 1.5 times the view's text size, e.g. "12.34" shows
     * "12" larger; if value has no dot, split[0] is the whole string and all of it is enlarged.
     */
    private void highlightIntegerPart(TextView textView, String value) {
        double factor = 1.5;
        String[] split = value.split("\\.");
        SpannableString spannableString = new SpannableString(value);
        spannableString.setSpan(new AbsoluteSizeSpan((int) (textView.getTextSize() * factor)),
                0, split[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_speed_test);
        presenter = new NetSpeedTestPresenter(this);
        prefs = new SharedPrefsHelper("PREFS_GLOBAL", Context.MODE_PRIVATE);
        initViews();
        // Puts the dial at its zero position and enables the test frame; this also finishes the
        // activity at once when there is no network.
        resetUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speedTester != null){
            speedTester.stop();
        }
        // Clears the shared static list so a later instance starts with no stale samples.
        speedSamples.clear();
        unbindService(vpnConnection);
    }

    private void showLine(Line line) {
        if (line == null) {
            return;
        }

        ipLayout.setVisibility(View.VISIBLE);
        ipTextView.setText(line.getAddr());
        addressTextView.setText(line.getName());
    }

    private void resolveLine(List<LineVM> lines) {
        int state = INEControler.getInstance(this.getApplicationContext()).getINEState();
        // In controller state 2 the IP lookup is skipped and the saved or first service line is
        // shown instead.
        if (state == 2) {
            showPreferredLine(lines);
            return;
        }

        // Reuse the IP data fetched earlier, otherwise request it
        if (netIpData != null) {
            Line line = new Line();
            line.setAddr(netIpData.getCip());
            line.setName(netIpData.getCname());
            line.setPost("");
            showLine(line);
        } else {
            // The callback runs on the main thread because the presenter observes there; a null
            // result, from an empty id or an error, falls back to the preferred line.
            presenter.fetchNetIp(new Consumer<NetIpData>() {
                @Override
                public void accept(NetIpData data) {

                    if (data != null){
                        Line netLine = new Line();
                        netLine.setAddr(data.getCip());
                        netLine.setName(data.getCname());
                        netLine.setPost("");
                        showLine(netLine);
                        // Cached only on success, so a failed lookup is tried again on the next
                        // call.
                        netIpData = data;
                    }else {
                        showPreferredLine(lines);
                    }

                }
            });
        }

    }

    private void showPreferredLine(List<LineVM> lines) {
        // Does nothing for a null or empty list, so no line is shown this way before the service
        // has supplied lines.
        if (lines != null && lines.size() != 0) {
            // A line stored as JSON under prefs_global_line takes priority; when it parses to
            // null, the first line of the list is used.
            String json = prefs.getStringOrNull("prefs_global_line");
            Line line = JsonUtil.getInstance().fromJson(json, Line.class);
            if (line == null) {
                line = lines.get(0).getModel();
            }
            showLine(line);
        }
    }

    private void runSpeedTest(String url) {
        // With no connection the test never starts; showNetError resets the UI after a one-second
        // delay.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showNetError();
            return;
        }

        // Stops any earlier monitor so only one feeds samples into the shared list.
        if (speedTester != null) {
            speedTester.stop();
        }
        speedTester = new SpeedMonitor(new String[]{url}, this);
        speedTester.setListener(new SpeedMonitor.SpeedListener() {
            @Override
            public void onFailed() {
                showNetError();
            }

            @Override
            public void onSpeedChanged(float speed) {
                // View updates are posted to the main thread through runOnUiThread.
                runOnUiThread(() -> {
                    // sampleCount runs from 0 to 51 over 51 updates, so 51 samples are stored and
                    // the 52nd update ends the run, shows the average and stops the monitor.
                    if (sampleCount > 50) {
                        resetUi();
                        showResult();
                        speedTester.stop();
                    } else {
                        sampleCount++;
                        speedSamples.add(speed / 1024f);

                        // The pointer starts at minus half the dial's total angle and turns
                        // further by the angle SpeedLevel.calcLevel returns for this speed.
                        pointerImage.setRotation(-speedDialView.getTotalAngle() / 2 + SpeedLevel.calcLevel(speedDialView.getTotalAngle(), speed));
                        speedDialView.setProgress(speed);

                        // Shows speed times 8 divided by 1024, rounded to two places: a speed of
                        // 2048 gives 1600/100 = 16.00.
                        highlightIntegerPart(speedDialText, String.format("%.2f", Math.round(speed * 8 * 100 / 1024f) / 100f));

                        speedPathView.setNetSpeed(speed / 1024f);
                    }
                });
            }
        });
    }

    private void initViews() {
        pointerImage = findViewById(R.id.pointer);
        speedDialView = findViewById(R.id.net_speed_dial_view);
        speedPathView = findViewById(R.id.net_speed_path_view);
        testLayout = findViewById(R.id.frameLayout_test_net_speed);
        ipTextView = findViewById(R.id.text_view_ip);
        addressTextView = findViewById(R.id.text_view_address);
        speedDialText = findViewById(R.id.text_net_speed_dial);
        testSpeedText = findViewById(R.id.test_net_speed);
        avgSpeedText = findViewById(R.id.textView_avg_net_speed);
        ipLayout = findViewById(R.id.linearLayout_ip_address);
        // setRotation turns the pointer around this scaled pivot rather than around its centre.
        pointerImage.setPivotX(ResUtil.scaleDimen(16));
        pointerImage.setPivotY(ResUtil.scaleDimen(166));
        Intent intent = new Intent(this, ForeignVpnService.class);
        // Binding starts here and is released in onDestroy; onServiceConnected fills lines once
        // the service is up.
        bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);

        // Samples and count are cleared before openTestPage starts a new run, and the frame stays
        // disabled until resetUi enables it again at the end or on error.
        testLayout.setOnClickListener(view -> {
            resolveLine(lines);
            speedSamples.clear();
            sampleCount = 0;
            presenter.openTestPage();
            testLayout.setEnabled(false);
            testLayout.clearFocus();
            testSpeedText.setText(getString(R.string.testing_net_speed));
            speedPathView.reset();
            avgSpeedText.setText("——");
        });
    }

    private ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to ForeignVpnService: take its lines and show the current one
            ForeignVpnService.LocalBinder binder = (ForeignVpnService.LocalBinder) service;
            ForeignVpnService vpnService = binder.getService();
            // Replaces the field, so later clicks pass the service's lines to resolveLine.
            lines = vpnService.getLineVMs();
            resolveLine(lines);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Called back by the presenter's openTestPage with the test file URL.
     */
    @Override
    public void startSpeedTest(String url) {
        runSpeedTest(url);
    }

    private void resetUi() {
        highlightIntegerPart(speedDialText, "0.00");
        pointerImage.setRotation(-speedDialView.getTotalAngle() / 2);
        speedDialView.setProgress(0);
        testLayout.setEnabled(true);
        testLayout.requestFocus();
        testSpeedText.setText(R.string.test_net_speed);

        if (!NetworkUtil.isNetworkConnected(this)) {
            finish();
        }
    }

    private void showResult() {
        float total = 0;
        for (float sample : speedSamples) {
            total += sample;
        }
        // Averages the stored samples, rounds to two places, then multiplies by 8: samples 1.5 and
        // 2.0 give 1.75, shown as 14.00. It is reached only after 51 samples, so the list is not
        // empty.
        float average = Math.round((total / speedSamples.size()) * 100) / 100f;
        average *= 8;

        highlightIntegerPart(avgSpeedText, String.format("%.2f", average));

        // The dialog is created once and reused, and show is skipped while it is already visible.
        if (resultDialog == null) {
            resultDialog = new NetSpeedTestDialog(this);
        }

        resultDialog.setSpeed(average);
        if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }

    private void showNetError() {
        // Posted on the dial view with a 1000 ms delay, which also runs the toast and reset on the
        // main thread.
        speedDialView.postDelayed(() -> {
            Toast.makeText(this, getString(R.string.please_check_net), Toast.LENGTH_LONG).show();
            resetUi();
        }, 1000);
    }
}
