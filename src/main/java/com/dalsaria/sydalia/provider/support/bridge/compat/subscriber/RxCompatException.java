package com.dalsaria.sydalia.provider.support.bridge.compat.subscriber;

/**
 * A failure as the screens see it: a server or client code and a message.
 */
public class RxCompatException extends RuntimeException {
    /**
     * The code given to wrapped throwables that carry no server code.
     */
    public static final int CODE_UNKNOWN = 10061872;
    private final int code;

    public RxCompatException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public RxCompatException(Throwable cause) {
        // A null cause leaves both the message and the cause null.
        this(CODE_UNKNOWN, cause == null ? null : cause.getMessage(), cause);
    }

    public int getCode() {
        return code;
    }
}
