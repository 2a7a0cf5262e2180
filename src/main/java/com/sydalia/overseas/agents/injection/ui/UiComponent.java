/*
 * Declares one inject overload per UI entry point: a service, a dialog and eight activities. A
 * caller passes itself in, and UiComponentImpl fills its injected members. Java picks the overload
 * from the argument's static type.
 */
package com.sydalia.overseas.agents.injection.ui;

import com.sydalia.overseas.agents.service.ForeignVpnService;
import com.sydalia.overseas.agents.ui.app.RecommendAppActivity;
import com.sydalia.overseas.agents.ui.main.MainActivity;
import com.sydalia.overseas.agents.ui.main.dialog.LoginDialog;
import com.sydalia.overseas.agents.ui.mode.ModeSelectActivity;
import com.sydalia.overseas.agents.ui.personcenter.PersonCenterActivity;
import com.sydalia.overseas.agents.ui.selectline.SelectLineActivity;
import com.sydalia.overseas.agents.ui.setting.SettingActivity;
import com.sydalia.overseas.agents.ui.vip.BuyVipActivity;
import com.sydalia.overseas.agents.ui.vip.VipTransActivity;

public interface UiComponent {
    /**
     * Provides inject method.
     */
    void inject(ForeignVpnService service);

    void inject(RecommendAppActivity recommendAppActivity);

    void inject(MainActivity mainActivity);
    void inject(LoginDialog loginDialog);
    void inject(ModeSelectActivity modeSelectActivity);
    void inject(PersonCenterActivity personCenterActivity);
    /**
     * UiComponentImpl answers this overload with a no-op injector, so the activity comes back
     * unchanged.
     */
    void inject(SelectLineActivity selectLineActivity);
    void inject(SettingActivity settingActivity);
    void inject(BuyVipActivity buyVipActivity);
    void inject(VipTransActivity vipTransActivity);
}
