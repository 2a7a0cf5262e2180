package com.sydalia.overseas.agents.ui.main;

import com.allalor.a.a.b.a_2;

/**
 * Presenter side of the main screen contract; adds nothing to a_2.
 */
public interface MainPresenterContract extends a_2 {
}
