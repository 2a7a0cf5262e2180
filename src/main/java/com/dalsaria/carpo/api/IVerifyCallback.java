/*
 * Receives the task bean once a verified install has been started.
 */
package com.dalsaria.carpo.api;

import com.dalsaria.carpo.paulwalker.bean.BaseInstallerTaskBean;

public interface IVerifyCallback {
    void onVerifyEnd(BaseInstallerTaskBean taskBean);
}
