package com.dalsaria.sydalia.provider.codec;

import android.util.Base64;

import com.dalsaria.sydalia.provider.util.EncryptUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Decodes the VPN token the server sends: Base64, then AES/CBC as in EncryptUtil. The key and IV
 * are not in the tree: they stay placeholders, and the server stand-in uses the same.
 */
public final class TokenCodec {
    /**
     * Holds no state, so one instance serves every caller.
     */
    private static final TokenCodec instance = new TokenCodec();

    public static TokenCodec getInstance() {
        return instance;
    }

    public String decode(String token) throws Exception {
        // A new Cipher per call, since a Cipher must not be shared between threads.
        Cipher cipher = EncryptUtil.cipher(Cipher.DECRYPT_MODE, "YOUR_TOKEN_KEY", "YOUR_TOKEN_IV");
        // Malformed Base64 or a wrong key or IV makes this throw rather than return text.
        return new String(cipher.doFinal(Base64.decode(token, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
