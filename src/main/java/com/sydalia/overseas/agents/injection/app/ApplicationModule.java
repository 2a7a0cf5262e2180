/*
 * Keeps the VpnApplication passed to its constructor; AppComponentImpl.Builder only null-checks
 * instances of it.
 */
package com.sydalia.overseas.agents.injection.app;

import com.sydalia.overseas.agents.VpnApplication;

public class ApplicationModule {

    private VpnApplication application;

    public ApplicationModule(VpnApplication application) {
        this.application = application;
    }

}
