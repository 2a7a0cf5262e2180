package com.sydalia.overseas.agents.ui.main;

import com.allalor.a.a.c.a_2;

/**
 * View side of the main screen contract; adds nothing to a_2.
 */
public interface MainViewContract extends a_2 {
}
