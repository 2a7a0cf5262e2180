package com.sydalia.overseas.agents.ui.personcenter;

import com.allalor.a.a.b.a_2;

/**
 * Contract type for PersonCenterPresenter, extending a_2.
 */
public interface PersonCenterPresenterContract extends a_2 {
}
