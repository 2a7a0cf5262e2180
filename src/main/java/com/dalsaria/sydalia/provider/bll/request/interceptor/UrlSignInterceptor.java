/*
 * Produces the parameters actually submitted: each request parameter is copied into a new sorted
 * map, with its value run through EncryptUtil unless the request is marked to skip encryption.
 * buildUrl serves only to log the URL twice, once with the submitted values and once with the
 * originals.
 */
package com.dalsaria.sydalia.provider.bll.request.interceptor;

import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.allalor.dal.request.core.callback.ParamEncryptor;
import com.allalor.dal.request.core.model.XRequest;
import com.dalsaria.sydalia.provider.util.EncryptUtil;
import com.dalsaria.xlog.XLog;

public class UrlSignInterceptor implements ParamEncryptor {

    private String buildUrl(String baseUrl, Map<String, String> params){
        // Picks the joiner by whether the base URL already has a query, e.g. "a?x=1" with b="c d"
        // gives "a?x=1&b=c+d".
        String url = baseUrl + (baseUrl.contains("?") ? "&":"?" );
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if( null != params && !params.isEmpty() ){
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // The md5 key is special: its value is appended raw, without a key name or
                // encoding.
                sb.append( key.equals("md5") ? params.get(key) : (key + "=" + URLEncoder.encode(params.get(key))) );
                sb.append("&");
            }
        }
        // Drops the trailing "&", or the lone "?" or "&" joiner when there are no parameters.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public void encryptParams(XRequest request) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        TreeMap<String, String> source = request.getParameters();
        // The default TreeMap keeps keys in natural order, so the submitted map iterates sorted by
        // key.
        TreeMap<String, String> finalParameters = new TreeMap<String, String>();
        boolean skipEncrypt = request.isSkipEncrypt();
        if (null != source) {
            for (Map.Entry<String, String> e : source.entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                finalParameters.put(key, skipEncrypt ? value : EncryptUtil.getInstance().encrypt(value));
            }
        }
        XLog.debug("db_request", "method:" + request.getMethod() + ":url = " + buildUrl(request.getUrl(), finalParameters));
        XLog.debug("db_request", "method:" + request.getMethod() + ":url = " + buildUrl(request.getUrl(), source));
        request.setSubmitParameters(finalParameters);
    }
}
