package com.dalsaria.carpo.cmd.bean;

/**
 * Base of the parsed command outputs: carries the error text of a failed command.
 */
public class BaseCmdBean {

    private String errMsg;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "BaseCmdBean{errMsg='" + errMsg + "'}";
    }
}
