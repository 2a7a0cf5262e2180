package com.dalsaria.carpo.verifiy.bean;

/**
 * Outcome of checking an APK before install: the package it holds, or why it was refused.
 */
public class VerificationBean {

    private boolean isVerificate;
    private String packageName;
    private String failMsg;

    /**
     * As ProApkFileVerificationTask fills it: on failure failMsg says why and packageName is the
     * one asked for, possibly empty. On success packageName comes from the archive and failMsg is
     * null.
     */
    public VerificationBean(boolean isVerificate, String packageName, String failMsg) {
        this.isVerificate = isVerificate;
        this.packageName = packageName;
        this.failMsg = failMsg;
    }

    public boolean isVerificate() {
        return isVerificate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFailMsg() {
        return failMsg;
    }

    @Override
    public String toString() {
        return "VerificationBean{isVerificate=" + isVerificate + ", packageName='" + packageName
                + "', failMsg='" + failMsg + "'}";
    }
}
