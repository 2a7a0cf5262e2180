/*
 * Carries one package operation outcome that CarpoInstallerListener and PackageInstallReceiver
 * post on EventBus. The two constructors differ only in their fourth argument, so the field that
 * is not passed keeps its default: errMsg stays null or hasCategroyLauncher stays false. Every
 * field also has a setter, so an instance can still be changed after it has been created and
 * posted.
 */
package com.sydalia.overseas.agents.ui.app.download.carpo;

import java.io.Serializable;

public class CarpoEvent implements Serializable {
    private String packageName;
    private String errMsg;
    private EmCarpoEventType carpoEventType;
    private EmCarpoEventResultType carpoEventResultType;
    private boolean hasCategroyLauncher;

    /**
     * CarpoInstallerListener uses this form for failures, so hasCategroyLauncher stays false.
     */
    public CarpoEvent(String packageName, EmCarpoEventType carpoEventType, EmCarpoEventResultType carpoEventResultType, String errMsg) {
        this.packageName = packageName;
        this.carpoEventType = carpoEventType;
        this.carpoEventResultType = carpoEventResultType;
        this.errMsg = errMsg;
    }

    /**
     * Leaves errMsg null. The cancel and package-added paths use this form and pass true.
     */
    public CarpoEvent(String packageName, EmCarpoEventType carpoEventType, EmCarpoEventResultType carpoEventResultType, boolean hasCategroyLauncher) {
        this.packageName = packageName;
        this.carpoEventType = carpoEventType;
        this.carpoEventResultType = carpoEventResultType;
        this.hasCategroyLauncher = hasCategroyLauncher;
    }

    public EmCarpoEventResultType getCarpoEventResultType() {
        return carpoEventResultType;
    }

    public EmCarpoEventType getCarpoEventType() {
        return carpoEventType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setCarpoEventResultType(EmCarpoEventResultType carpoEventResultType) {
        this.carpoEventResultType = carpoEventResultType;
    }

    public void setCarpoEventType(EmCarpoEventType carpoEventType) {
        this.carpoEventType = carpoEventType;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean hasCategroyLauncher() {
        return hasCategroyLauncher;
    }

    public void setHasCategroyLauncher(boolean hasCategroyLauncher) {
        this.hasCategroyLauncher = hasCategroyLauncher;
    }

    @Override
    public String toString() {
        // Only four fields are shown; hasCategroyLauncher is not part of the text.
        return "CarpoEvent{" +
                "packageName='" + packageName + '\'' +
                ", carpoEventType=" + carpoEventType +
                ", carpoEventResultType=" + carpoEventResultType +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
