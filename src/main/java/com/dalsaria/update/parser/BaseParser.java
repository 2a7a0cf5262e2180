package com.dalsaria.update.parser;

/**
 * Turns a server reply into a bean.
 */
public abstract class BaseParser<T> {

    /**
     * Implementations may throw on malformed input. The caller decides how a bad reply is
     * reported.
     */
    public abstract T parse(String raw) throws Exception;
}
