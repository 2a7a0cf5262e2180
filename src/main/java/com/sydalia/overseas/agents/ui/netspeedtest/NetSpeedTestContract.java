package com.sydalia.overseas.agents.ui.netspeedtest;

import com.allalor.mvp.core.presenter.MvpPresenter;
import com.allalor.mvp.core.viewer.MvpViewer;

/**
 * View、Presenter契约
 *
 */

public interface NetSpeedTestContract {
    /**
     * View side: starts a speed test against the given URL.
     */
    interface View2 extends MvpViewer {
        void startSpeedTest(String url);
    }

    interface Presenter extends MvpPresenter {
    }
}
