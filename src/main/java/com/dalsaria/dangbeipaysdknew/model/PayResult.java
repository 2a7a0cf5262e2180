/*
 * Mutable bean with no logic of its own; PayUrlRequester reads its msg and data.url but not its
 * code.
 */
package com.dalsaria.dangbeipaysdknew.model;

/**
 * The order service's reply to a new order: code, message, and the QR pay url.
 */
public class PayResult {

    private int code;
    private String msg;
    /**
     * May be null; PayUrlRequester then treats the reply as having no pay url.
     */
    private PayQrData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PayQrData getData() {
        return data;
    }

    public void setData(PayQrData data) {
        this.data = data;
    }

    public static class PayQrData {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
