/*
 * Holds the adb install outcome: a success flag and the name taken from a "pkg:" line, plus the
 * base error fields; toString appends the base class's text after its own.
 */
package com.dalsaria.carpo.cmd.bean;

/**
 * adb install 操作返回bean
 */

public class InstallCmdBean extends BaseCmdBean {

    /**
     * 是否包安装成功
     */
    private boolean isSuccess;

    /**
     * 安装成功后的包名或文件名
     */
    private String apkFileName;

    public String getApkFileName() {
        return apkFileName;
    }


    public boolean isSuccess() {
        return isSuccess;
    }

    public void setApkFileName(String apkFileName) {
        this.apkFileName = apkFileName;
    }


    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public String toString() {
        return "InstallBean{" +
                "isSuccess=" + isSuccess +
                ", apkFileName='" + apkFileName + '\'' + "}" +super.toString();
    }
}
