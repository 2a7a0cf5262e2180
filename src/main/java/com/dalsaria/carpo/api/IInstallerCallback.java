package com.dalsaria.carpo.api;

import com.dalsaria.carpo.result.InstallerResultBean;

/**
 * Description : install Status Callback
 */
public interface IInstallerCallback {

    /**
     * InstallResult Callback
     */
    void onResult(InstallerResultBean installerResultBean);

}
