/*
 * Constants naming the installer mechanism stored in a result, with TYPE_UNKNOW as the unknown
 * case.
 */
package com.dalsaria.carpo.result;

public enum EmInstallerType {
    TYPE_UNKNOW,
    TYPE_PM,
    TYPE_ADB,
    TYPE_SYSTEM,
    TYPE_TCL,
    TYPE_BAOFENG,
    TYPE_KONKA,
    TYPE_COOCAA,
    TYPE_PACKAGEINSTALLER,
}
