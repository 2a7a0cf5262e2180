package com.sydalia.overseas.agents.ui.personcenter;

import com.allalor.a.a.c.a_2;

/**
 * View type that PersonCenterActivity implements and the presenter receives.
 */
public interface PersonCenterView extends a_2 {
}
