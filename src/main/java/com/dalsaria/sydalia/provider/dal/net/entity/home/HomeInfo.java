/*
 * Holds a block of home data: version fields, agreement text, a home mark, polling settings and a
 * nested ContactBean. Only homeMark is renamed for JSON, reading the key homemark; every other
 * field uses its own name as the key.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeInfo implements Serializable {

    private int vcode;
    private String vname;
    private String agreement;
    @SerializedName("homemark")
    private String homeMark;
    /**
     * Both polling values are ints here, so a missing key leaves them at 0 rather than null, and
     * callers must handle that case.
     */
    private int pollinterval;
    private int pollnum;
    /**
     * This stays null when its key is absent, so callers of getContact must check before reading
     * qq, weixin or tel.
     */
    private ContactBean contact;


    public int getVcode() {
        return vcode;
    }

    public String getVname() {
        return vname;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getHomeMark() {
        return homeMark;
    }

    public int getPollinterval() {
        return pollinterval;
    }

    public int getPollnum() {
        return pollnum;
    }

    public ContactBean getContact() {
        return contact;
    }


    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setHomeMark(String homeMark) {
        this.homeMark = homeMark;
    }

    public void setPollinterval(int pollinterval) {
        this.pollinterval = pollinterval;
    }

    public void setPollnum(int pollnum) {
        this.pollnum = pollnum;
    }

    public void setContact(ContactBean contact) {
        this.contact = contact;
    }

    /**
     * Groups three contact strings, each of which may be null on its own.
     */
    public static class ContactBean implements Serializable {

        private String qq;
        private String weixin;
        private String tel;

        public String getQq() {
            return qq;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getTel() {
            return tel;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
