package com.dalsaria.phrike.exception;

/**
 * Thrown when the downloader is used before it is set up or with an entity it cannot store.
 */
public class PhrikeException extends RuntimeException {

    /**
     * The message is the only detail carried; there is no cause or code.
     */
    public PhrikeException(String message) {
        super(message);
    }
}
