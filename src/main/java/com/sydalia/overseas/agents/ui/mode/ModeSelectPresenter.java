package com.sydalia.overseas.agents.ui.mode;

import com.allalor.a.a.b.a_2;

/**
 * Presenter 层接口
 */

public interface ModeSelectPresenter extends a_2 {
}
