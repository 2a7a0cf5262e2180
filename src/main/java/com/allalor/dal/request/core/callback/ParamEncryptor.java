/*
 * Callback that changes a request's parameters in place. Its signature lets implementations throw
 * package-lookup and JCA cipher exceptions, so every caller must catch or declare these checked
 * types.
 */
package com.allalor.dal.request.core.callback;

import android.content.pm.PackageManager;

import com.allalor.dal.request.core.model.XRequest;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface ParamEncryptor {
    void encryptParams(XRequest request) throws PackageManager.NameNotFoundException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

}
