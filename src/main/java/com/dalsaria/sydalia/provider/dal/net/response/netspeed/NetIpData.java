/*
 * Serializable bean holding three strings, cip, cid and cname. It has plain accessors and a
 * toString that prints all three in quotes.
 */
package com.dalsaria.sydalia.provider.dal.net.response.netspeed;

import java.io.Serializable;

public class NetIpData implements Serializable {
    private String cip;
    private String cid;
    private String cname;

    /**
     * A null field prints as the word null inside its quotes, for example cip='null'.
     */
    @Override
    public String toString() {
        return "NetIpRespone{" +
                "cip='" + cip + '\'' +
                ", cid='" + cid + '\'' +
                ", cname='" + cname + '\'' +
                '}';
    }

    public String getCid() {
        return cid;
    }

    public String getCip() {
        return cip;
    }

    public String getCname() {
        return cname;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
