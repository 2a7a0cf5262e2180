/*
 * A mutable holder of connection settings, filled through setters and read through getters.
 * IniUtil.createProxyRuleFile reads the address and port from it to write the server line of the
 * rule text.
 */
package com.evtatix.inesdk.sdkEntity;

/**
 * What the app hands to INEControler.connect: the server's auth key and token, the line's
 * address and port, the DNS settings and the engine's switches.
 */
public class ConnectParam {
    private String authKey;
    private String token;
    private String dns;
    private String dnsType;
    private String ip;
    /**
     * Stored as given, with no range check, so it reads 0 until set.
     */
    private int port;
    private boolean dnsOverTcp;
    private boolean udpOverTcp;
    /**
     * smart, smartTime and cpOrderNo have getters but no setters in this class. A new instance
     * reads them as false, 0 and null.
     */
    private boolean smart;
    private int smartTime;
    /**
     * Not read by any code shown here.
     */
    private String cpOrderNo;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getDnsType() {
        return dnsType;
    }

    public void setDnsType(String dnsType) {
        this.dnsType = dnsType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isDnsOverTcp() {
        return dnsOverTcp;
    }

    public void setDnsOverTcp(boolean dnsOverTcp) {
        this.dnsOverTcp = dnsOverTcp;
    }

    public boolean isUdpOverTcp() {
        return udpOverTcp;
    }

    public void setUdpOverTcp(boolean udpOverTcp) {
        this.udpOverTcp = udpOverTcp;
    }

    public boolean isSmart() {
        return smart;
    }

    public int getSmartTime() {
        return smartTime;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }
}
