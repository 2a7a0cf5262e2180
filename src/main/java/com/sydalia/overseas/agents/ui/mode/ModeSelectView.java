package com.sydalia.overseas.agents.ui.mode;

import com.allalor.mvp.base.viewer.Viewer;

/**
 * View 层接口
 */

public interface ModeSelectView extends Viewer{

}
