/*
 * Holds a token-check response whose vtoken arrives encoded: setVtoken stores the raw string, and
 * getVtoken decodes it through TokenCodec on every call, so the field never holds the decoded
 * form.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.home;

import com.dalsaria.sydalia.provider.codec.TokenCodec;
import com.dalsaria.xlog.XLog;

import java.io.Serializable;

public class CheckToken implements Serializable {

    private String usedFlow;
    private String vtoken;
    private String vauthKey;


    public String getUsedFlow() {
        return usedFlow;
    }

    public String getVauthKey() {
        return vauthKey;
    }

    /**
     * Returns the decoded token, or an empty string if decoding fails.
     */
    public String getVtoken() {
        String result = "";
        try {
            result = TokenCodec.getInstance().decode(vtoken);
        } catch (Exception e) {
            // Any decoding exception is logged under the class's simple name and swallowed,
            // leaving result at its empty start value; whatever decode returns otherwise is passed
            // back as is.
            XLog.error(CheckToken.class.getSimpleName(), e);
        }
        return result;
    }


    public void setUsedFlow(String usedFlow) {
        this.usedFlow = usedFlow;
    }

    public void setVauthKey(String vauthKey) {
        this.vauthKey = vauthKey;
    }

    public void setVtoken(String vtoken) {
        this.vtoken = vtoken;
    }

}
