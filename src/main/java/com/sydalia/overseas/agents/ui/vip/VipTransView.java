/*
 * Empty view contract that VipTransActivity implements. It only extends Viewer.
 */
package com.sydalia.overseas.agents.ui.vip;

import com.allalor.mvp.base.viewer.Viewer;

public interface VipTransView extends Viewer {


}
