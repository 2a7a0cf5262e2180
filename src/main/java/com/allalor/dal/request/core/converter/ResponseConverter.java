/*
 * Turns raw response bytes into an object of the requested reflective type.
 */
package com.allalor.dal.request.core.converter;

import com.allalor.dal.request.core.model.XRequest;

import java.lang.reflect.Type;

public interface ResponseConverter {
    <T> T convert(XRequest request, byte[] data, Type type);
}
