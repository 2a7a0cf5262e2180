/*
 * Turns an encrypted update-check response into an UpdateInfo. The body first goes through
 * DesUtil.decrypt, which Base64-decodes and deciphers it, and is then parsed as JSON. Top-level
 * keys fill UpdateInfo, and the nested "dangbeimarket" object fills a DangbeimarketBean that is
 * attached at the end. Failures in decryption or JSON parsing are not caught here and reach the
 * caller as the declared checked exceptions.
 */
package com.dalsaria.update.parser;

import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.util.DesUtil;
import com.dalsaria.update.util.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser extends BaseParser<UpdateInfo> {
    @Override
    public UpdateInfo parse(String rawJson) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {

        Logger.debug("rawJson:" + rawJson);

        // The parameter is reused to hold the plaintext, so everything after this line works on
        // decrypted JSON. A body with characters outside the Base64 alphabet makes Base64.decode
        // throw an unchecked RuntimeException rather than one of the declared exceptions.
        rawJson = DesUtil.decrypt(rawJson);

        Logger.debug("" + rawJson);

        UpdateInfo updateInfo = new UpdateInfo();

        UpdateInfo.DangbeimarketBean market = new UpdateInfo.DangbeimarketBean();

        JSONObject jsonObjectMyData = new JSONObject(rawJson);

        // When the key holds an object, optString returns that object's JSON text, which is parsed
        // again below. When the key is absent, it returns an empty string.
        String dangbeimarket = jsonObjectMyData.optString("dangbeimarket");

        // An absent key becomes "{}", so the market fields below fall back to their defaults. A
        // value that is present but is not a JSON object makes this constructor throw
        // JSONException.
        JSONObject dangbeimarketchild = new JSONObject(dangbeimarket.isEmpty() ? "{}" : dangbeimarket);

        // Missing keys yield empty strings rather than null, so every string field set here is
        // non-null after parsing.
        updateInfo.setAppkey(jsonObjectMyData.optString("appkey"));
        updateInfo.setCode(jsonObjectMyData.optString("code"));
        updateInfo.setChannel(jsonObjectMyData.optString("channel"));
        updateInfo.setUpdate(jsonObjectMyData.optString("update"));
        updateInfo.setDbscDownurl(jsonObjectMyData.optString("dbsc_downurl"));
        updateInfo.setDetailUrl(jsonObjectMyData.optString("detail_url"));
        updateInfo.setAppName(jsonObjectMyData.optString("app_name"));
        updateInfo.setNewVersion(jsonObjectMyData.optString("new_version"));
        updateInfo.setApkUrl(jsonObjectMyData.optString("apk_url"));
        updateInfo.setSize(jsonObjectMyData.optString("size"));
        updateInfo.setUpdateLog(jsonObjectMyData.optString("update_log"));
        updateInfo.setUpdateMdl(jsonObjectMyData.optString("update_mdl"));
        updateInfo.setUpdateType(jsonObjectMyData.optString(""));
        updateInfo.setIsUpdate(jsonObjectMyData.optString(""));
        updateInfo.setUpdateTime(jsonObjectMyData.optString("update_time"));
        updateInfo.setAppid(jsonObjectMyData.optString("appid"));
        updateInfo.setReurl(jsonObjectMyData.optString("reurl"));
        updateInfo.setReurl2(jsonObjectMyData.optString("reurl2"));
        updateInfo.setSynchro(jsonObjectMyData.optString(""));
        updateInfo.setAppico(jsonObjectMyData.optString("appico"));
        // optInt gives 0 when the key is missing or not numeric, and it also accepts a number
        // written as a string.
        updateInfo.setContentLength(jsonObjectMyData.optInt("content_length"));

        market.setDbscDownurl(dangbeimarketchild.optString("dbsc_downurl"));
        market.setAppid(dangbeimarketchild.optString("appid"));
        market.setReurl(dangbeimarketchild.optString("reurl"));
        market.setReurl2(dangbeimarketchild.optString("reurl2"));
        market.setContentLength(dangbeimarketchild.optInt("content_length"));
        market.setIcon(dangbeimarketchild.optString(""));
        market.setDbPackage(dangbeimarketchild.optString("dbpackage"));

        // The market bean is attached even when the response had no nested object, so callers can
        // read it without a null check.
        updateInfo.setDangbeimarket(market);

        return updateInfo;
    }
}
