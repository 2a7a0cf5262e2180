package com.evtatix.inesdk.sdkEntity;

/**
 * The decrypted auth key (JSON): the server's key and cipher, the order and the user.
 */
public class Params {
    /**
     * There are no setters, so these fields stay null unless filled from the JSON.
     */
    private String encryptKey;
    private String encryptType;
    private String orderId;
    private String userId;

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }
}
