/*
 * Reasons an install can be reported as failed.
 */
package com.dalsaria.carpo.result;

public enum EmInstallerFailedType {
    INSTALL_FAILED_INVALID_APK,
    INSTALL_FAILED_EXCEPTION,
    INSTALL_FAILED_INSUFFICIENT_STORAGE,
    INSTALL_FAILED_UNKNOW,
}
