package com.sydalia.overseas.agents.ui.setting;

import com.allalor.a.a.b.a_2;

/**
 * View contract for the settings screen; it adds nothing to a_2.
 */
public interface SettingView extends a_2 {
}
