/*
 * Defines the speed test's view role, which receives the test URL, and a presenter role that adds
 * nothing.
 */
package com.sydalia.overseas.agents.ui.netspeedtest;

import com.allalor.mvp.base.viewer.Viewer;

/**
 * View、Presenter契约
 *
 */

public interface NetSpeedTestContract {
    interface SpeedTestView extends Viewer {
        void startSpeedTest(String url);
    }

    interface Presenter extends com.allalor.mvp.base.presenter.Presenter {
    }
}
