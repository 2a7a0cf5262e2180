package com.sydalia.overseas.agents.ui.mode;

import com.allalor.mvp.base.presenter.Presenter;

/**
 * Presenter 层接口
 */

public interface ModeSelectPresenter extends Presenter {
}
