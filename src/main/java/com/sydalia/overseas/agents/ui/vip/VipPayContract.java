/*
 * Empty view contract for VIP pay. It only extends Viewer.
 */
package com.sydalia.overseas.agents.ui.vip;

import com.allalor.mvp.base.viewer.Viewer;

public interface VipPayContract extends Viewer {


}
