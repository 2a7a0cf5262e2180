package com.sydalia.overseas.agents.ui.main;

import com.allalor.mvp.base.viewer.Viewer;

/**
 * View side of the main screen contract; adds nothing to Viewer.
 */
public interface MainViewContract extends Viewer {
}
