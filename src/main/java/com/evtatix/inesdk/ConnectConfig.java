/*
 * A Parcelable holder for VPN connection settings, passed across the binder to
 * BaseService.startService. writeToParcel and readFromParcel handle the same 18 fields in the same
 * order, with each boolean sent as an int, so any field added to one must be added at the same
 * position in the other. The CREATOR builds instances through the private Parcel constructor.
 */
package com.evtatix.inesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectConfig implements Parcelable {
    /**
     * Parcelable requires this static CREATOR; its two overrides just delegate to the helper
     * methods above them.
     */
    public static final Parcelable.Creator<ConnectConfig> CREATOR
            = new Parcelable.Creator<ConnectConfig>() {
        public ConnectConfig fromParcel(Parcel in) {
            return new ConnectConfig(in);
        }

        public ConnectConfig[] newArrayTyped(int size) {
            return new ConnectConfig[size];
        }

        @Override
        public ConnectConfig createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public ConnectConfig[] newArray(int size) {
            return newArrayTyped(size);
        }
    };

    /**
     * Both constructors assign every field, so these initial values never survive into a built
     * object.
     */
    public boolean bypassLan = false;
    public boolean allowIpv6 = false;
    public boolean dnsOverride = false;
    public boolean dnsOverTcp = false;
    public boolean udpOverTcp = false;
    public boolean smartRoute = true;
    public int smartExpire = 600;
    public String name = "Untitled";
    public String serverIp = "";
    public String encryptKey = "";
    public String dnsRule="";
    public String authRule="";
    public String encryptType = "";
    public String dnsServer = "8.8.8.8";
    public String route = "0.0.0.0/0";
    public int port = 10000;
    public int mtu = 4090;
    public int flags = 0;

    private ConnectConfig(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * The argument order differs from the field and parcel order: smartRoute and smartExpire come
     * first, and port, mtu and flags sit between the string arguments.
     */
    public ConnectConfig(boolean mSmartRoute, int mSmartExpire,
                         boolean mBypassLan, boolean mAllowIpv6, boolean mDnsOverride, boolean mDnsOverTcp, boolean mUdpOverTcp,
                         String mName, String mServerIp, String mEncryptKey,
                         String mEncryptType, int port, int mtu, int flags, String mDnsRule, String mAuthRule,
                         String mDnsServer, String mRoute) {
        bypassLan = mBypassLan;
        allowIpv6 = mAllowIpv6;
        dnsOverride = mDnsOverride;
        dnsOverTcp = mDnsOverTcp;
        udpOverTcp = mUdpOverTcp;
        smartExpire = mSmartExpire;
        smartRoute = mSmartRoute;
        this.name = mName;
        this.serverIp = mServerIp;
        this.encryptKey = mEncryptKey;
        this.encryptType = mEncryptType;
        this.port = port;
        this.mtu = mtu;
        this.flags = flags;
        this.dnsRule=mDnsRule;
        this.authRule=mAuthRule;
        this.dnsServer = mDnsServer;
        this.route = mRoute;
    }

    /**
     * Public so an existing object can be refilled. A boolean is true only when the int read is
     * exactly 1; any other value gives false.
     */
    public void readFromParcel(Parcel in) {
        bypassLan = in.readInt() == 1;
        allowIpv6 = in.readInt() == 1;
        dnsOverride = in.readInt() == 1;
        dnsOverTcp = in.readInt() == 1;
        udpOverTcp = in.readInt() == 1;
        smartRoute = in.readInt() == 1;
        smartExpire = in.readInt();
        name = in.readString();
        serverIp = in.readString();
        encryptKey = in.readString();
        encryptType = in.readString();
        port = in.readInt();
        mtu = in.readInt();
        flags = in.readInt();
        dnsRule=in.readString();
        authRule=in.readString();
        dnsServer = in.readString();
        route = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 to match the == 1 test in readFromParcel.
        dest.writeInt(bypassLan ? 1 : 0);
        dest.writeInt(allowIpv6 ? 1 : 0);
        dest.writeInt(dnsOverride ? 1 : 0);
        dest.writeInt(dnsOverTcp ? 1 : 0);
        dest.writeInt(udpOverTcp ? 1 : 0);
        dest.writeInt(smartRoute ? 1 : 0);
        dest.writeInt(smartExpire);
        dest.writeString(name);
        dest.writeString(serverIp);
        dest.writeString(encryptKey);
        dest.writeString(encryptType);
        dest.writeInt(port);
        dest.writeInt(mtu);
        // The parameter named flags hides the field, so this.flags is needed to write the config's
        // own flags rather than the parcel write flags.
        dest.writeInt(this.flags);
        dest.writeString(dnsRule);
        dest.writeString(authRule);
        dest.writeString(dnsServer);
        dest.writeString(route);
    }
}
