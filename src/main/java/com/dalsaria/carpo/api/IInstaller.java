/*
 * Install and uninstall operations, implemented by the Pm, Adb and System installers.
 */
package com.dalsaria.carpo.api;

/**
 * Installer Api
 */
public interface IInstaller {

    void install();

    void uninstall();

}
