package com.dalsaria.sydalia.provider.dal.net.response;

import com.dalsaria.sydalia.provider.support.bridge.compat.subscriber.RxCompatException;

import java.io.Serializable;

/**
 * The envelope every API answer comes in: {"code":0,"msg":"...","data":...}; code 0 is success.
 */
public class BaseHttpResponse implements Serializable {
    public static final int CODE_SUCCESS = 0;

    /**
     * The default of -1 means an answer with no code field never counts as success.
     */
    private int code = -1;
    private String msg;

    /**
     * With requireMsg set, a success must also carry a message.
     */
    public boolean isBizSucceed(boolean requireMsg) {
        return code == CODE_SUCCESS && (!requireMsg || msg != null);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The exception carries the server's code and message but no cause.
     */
    public RxCompatException toCompatException() {
        return new RxCompatException(code, msg, null);
    }
}
