/*
 * Reads the mode type stored under the key that VpnApiImpl.saveModeType writes, using a
 * preferences helper injected in the constructor.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.api.ModeApi;
import com.dalsaria.sydalia.provider.rx.BaseProvider;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

public class ModeProviderImpl extends BaseProvider implements ModeApi {

    SharedPrefsHelper prefs;

    public ModeProviderImpl() {
        getComponent().inject(this);
    }

    @Override
    public int getModeType() {
        return prefs.getIntOrZero("prefs_global_mode_type");
    }
}
