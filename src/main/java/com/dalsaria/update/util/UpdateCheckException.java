/*
 * A checked exception that carries only a message.
 */
package com.dalsaria.update.util;

public class UpdateCheckException extends Exception {

    public UpdateCheckException(String message) {
        super(message);
    }
}
