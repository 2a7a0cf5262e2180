/*
 * Feeds ForeignVpnService its lines. loadLines fetches the groups, then measures each line's
 * latency by timing a TCP connect to its address and port. It sorts the lines fastest first and
 * stores the groups and lines in the service. Then, on the main thread, it marks the first line
 * selected and posts DEFAULT_LINE, line_parent and line_single events.
 */
package com.sydalia.overseas.agents.service;

import com.allalor.mvp.base.presenter.BasePresenter;
import com.allalor.mvp.base.viewer.Viewer;
import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.dalsaria.sydalia.provider.dal.net.entity.home.Line;
import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;
import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalsaria.sydalia.provider.support.subscriber.EventBus;
import com.dalsaria.xlog.XLog;
import com.sydalia.overseas.agents.service.event.LineEvent;
import com.sydalia.overseas.agents.service.event.LineParentEvent;
import com.sydalia.overseas.agents.service.event.LineVMListEvent;
import com.sydalia.overseas.agents.ui.main.vm.LineVM;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Loads the lines (/v1/line), measures each one's latency as the time to open a TCP connection to
 * its address and port, and posts the groups, the measured lines and the best line.
 */
public class LinePresenter extends BasePresenter {

    /**
     * Connect timeout per line, in milliseconds.
     */
    private static final int PING_TIMEOUT_MS = 2000;

    HomeApi homeApi;
    private final ForeignVpnService service;

    /**
     * The viewer must be a ForeignVpnService, or the cast throws ClassCastException.
     */
    LinePresenter(Viewer viewer) {
        this.service = (ForeignVpnService) viewer;
    }

    void loadLines() {
        // map sits ahead of the main-thread switch, so the blocking pings and setLines run on the
        // thread the fetch emits on.
        homeApi.fetchLines()
                .map(parents -> {
                    List<LineVM> lineVMs = new ArrayList<>();
                    for (LineParent parent : parents) {
                        // A group with no list adds no lines but is still kept in parents.
                        if (parent.getList() == null) {
                            continue;
                        }
                        for (Line line : parent.getList()) {
                            LineVM lineVM = new LineVM(line);
                            // Lines are pinged one after another. For example, five unreachable
                            // lines can add about 5 × 2 s = 10 s before any event is posted.
                            lineVM.setPingTime(ping(line));
                            lineVMs.add(lineVM);
                        }
                    }
                    // Ascending order puts unreachable lines, at Double.MAX_VALUE, last. Ties keep
                    // their fetch order because the sort is stable.
                    Collections.sort(lineVMs, Comparator.comparingDouble(LineVM::getPingTime));
                    // The service is updated before the events go out, so a screen reacting to
                    // them reads the new lists.
                    service.setLines(parents, lineVMs);
                    return lineVMs;
                })
                .compose(SchedulerTransformers.observeOnMainThread())
                .subscribe(new RxCompatObserver<List<LineVM>>() {
                    @Override
                    public void handleSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void handleNext(List<LineVM> lineVMs) {
                        // An empty list sends no DEFAULT_LINE, but both list events are still
                        // posted.
                        if (!lineVMs.isEmpty()) {
                            // The first line is chosen even when every line failed to connect.
                            lineVMs.get(0).setCurrentSelect(true);
                            EventBus.getInstance().post("DEFAULT_LINE", new LineEvent(lineVMs.get(0).getModel()));
                        }
                        EventBus.getInstance().post("line_parent", new LineParentEvent(service.getParents()));
                        EventBus.getInstance().post("line_single", new LineVMListEvent(lineVMs));
                    }

                    @Override
                    public void handleError(RxCompatException e) {
                        // On error only a log entry is written, and the service keeps its previous
                        // lists.
                        XLog.error("LinePresenter", "fetch lines failed: " + e.getMessage());
                    }
                });
    }

    /**
     * Milliseconds to connect, or Double.MAX_VALUE when the line cannot be reached.
     */
    private static double ping(Line line) {
        // nanoTime is used because it is monotonic. For example, 35,000,000 ns / 1e6 gives 35.0
        // ms.
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            // A port that is not numeric, an unknown host or a timeout all land in the catch. The
            // socket is closed either way.
            socket.connect(new InetSocketAddress(line.getAddr(), Integer.parseInt(line.getPost())), PING_TIMEOUT_MS);
            return (System.nanoTime() - start) / 1e6;
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }
}
