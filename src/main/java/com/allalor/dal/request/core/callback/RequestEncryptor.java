/*
 * Maps a request's original body bytes to encrypted bytes.
 */
package com.allalor.dal.request.core.callback;

import com.allalor.dal.request.core.model.XRequest;

public interface RequestEncryptor {
    byte[] encrypt(XRequest request, byte[] originData);
}
