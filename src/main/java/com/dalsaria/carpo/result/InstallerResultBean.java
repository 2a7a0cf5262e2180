/*
 * Mutable holder for the outcome of one installer task. It records the installer mechanism, the
 * action taken, success and verification flags, an error message and failure type, and references
 * to the task and its checker. Each field starts as null or false and is changed only through its
 * setter; nothing checks that the fields agree with each other. A caller should read isSuccess
 * first, because the failure fields stay null unless something set them.
 */
package com.dalsaria.carpo.result;

import com.dalsaria.carpo.checker.InstallChecker;
import com.dalsaria.carpo.paulwalker.bean.BaseInstallerTaskBean;

public class InstallerResultBean {
    private EmInstallerType mEmInstallerType;
    /**
     * Left null until setmEmInstallFailedType runs.
     */
    private EmInstallerFailedType mEmInstallFailedType;
    private EmInstallerAction mEmInstallAction;
    /**
     * Defaults to false, so a result whose flag was never set reads as a failure.
     */
    private boolean isSuccess;
    /**
     * Separate from isSuccess; the two flags are set on their own and need not agree.
     */
    private boolean isVerificateOk;
    private String errMsg;

    /**
     * The setter stores the reference it is given, so later changes to that task object show
     * through here.
     */
    private BaseInstallerTaskBean taskBean;
    private InstallChecker installChecker;

    public String getErrMsg() {
        return errMsg;
    }

    public InstallChecker getInstallChecker() {
        return installChecker;
    }

    public BaseInstallerTaskBean getTaskBean() {
        return taskBean;
    }

    public EmInstallerAction getmEmInstallAction() {
        return mEmInstallAction;
    }

    public EmInstallerFailedType getmEmInstallFailedType() {
        return mEmInstallFailedType;
    }

    public EmInstallerType getmEmInstallerType() {
        return mEmInstallerType;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isVerificateOk() {
        return isVerificateOk;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setInstallChecker(InstallChecker installChecker) {
        this.installChecker = installChecker;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTaskBean(BaseInstallerTaskBean taskBean) {
        this.taskBean = taskBean;
    }

    public void setVerificateOk(boolean verificateOk) {
        isVerificateOk = verificateOk;
    }

    public void setmEmInstallAction(EmInstallerAction mEmInstallAction) {
        this.mEmInstallAction = mEmInstallAction;
    }

    public void setmEmInstallFailedType(EmInstallerFailedType mEmInstallFailedType) {
        this.mEmInstallFailedType = mEmInstallFailedType;
    }

    public void setmEmInstallerType(EmInstallerType mEmInstallerType) {
        this.mEmInstallerType = mEmInstallerType;
    }

    @Override
    public String toString() {
        // Leaves out isVerificateOk and installChecker, so the log text does not show verification
        // state.
        return "InstallerResultBean{" +
                "mEmInstallerType=" + mEmInstallerType +
                ", mEmInstallFailedType=" + mEmInstallFailedType +
                ", mEmInstallAction=" + mEmInstallAction +
                ", isSuccess=" + isSuccess +
                ", errMsg='" + errMsg + '\'' +
                ", taskBean=" + taskBean +
                '}';
    }
}
