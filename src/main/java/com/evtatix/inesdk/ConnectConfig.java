package com.evtatix.inesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Connection settings sent over the binder. writeToParcel and readFromParcel must keep the same
 * field order and types. One mismatch shifts every later field; for example, a missing readInt
 * makes name read the port bytes.
 */
public class ConnectConfig implements Parcelable {
    public static final Parcelable.Creator<ConnectConfig> CREATOR
            = new Parcelable.Creator<ConnectConfig>() {
        // Helpers that the Creator overrides below delegate to.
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

    public boolean bypassLan = false;
    public boolean allowIpv6 = false;
    public boolean dnsOverride = false;
    public boolean globalRoute = false;
    public boolean compressed = false;
    public boolean enabled = true;
    public int timeoutSeconds = 600;
    public String name = "Untitled";
    public String token = "";
    public String appId = "";
    public String extra="";
    public String extraValue="";
    public String region = "";
    public String dnsServer = "8.8.8.8";
    public String route = "0.0.0.0/0";
    public int port = 10000;
    public int mtu = 4090;
    public int flags = 0;

    /**
     * Used only by CREATOR when unparceling.
     */
    private ConnectConfig(Parcel parcel) {
        readFromParcel(parcel);
    }

    public ConnectConfig(boolean mEnabled, int mTimeoutSeconds,
                         boolean mBypassLan, boolean mAllowIpv6, boolean mDnsOverride, boolean mGlobalRoute, boolean mCompressed,
                         String mName, String mToken, String mAppId,
                         String mRegion, int port, int mtu, int flags, String mExtra, String mExtraValue,
                         String mDnsServer, String mRoute) {
        bypassLan = mBypassLan;
        allowIpv6 = mAllowIpv6;
        dnsOverride = mDnsOverride;
        globalRoute = mGlobalRoute;
        compressed = mCompressed;
        timeoutSeconds = mTimeoutSeconds;
        enabled = mEnabled;
        this.name = mName;
        this.token = mToken;
        this.appId = mAppId;
        this.region = mRegion;
        this.port = port;
        this.mtu = mtu;
        this.flags = flags;
        this.extra=mExtra;
        this.extraValue=mExtraValue;
        this.dnsServer = mDnsServer;
        this.route = mRoute;
    }

    public void readFromParcel(Parcel in) {
        // Booleans travel as int 1 or 0. Any value other than 1 reads as false.
        bypassLan = in.readInt() == 1;
        allowIpv6 = in.readInt() == 1;
        dnsOverride = in.readInt() == 1;
        globalRoute = in.readInt() == 1;
        compressed = in.readInt() == 1;
        enabled = in.readInt() == 1;
        timeoutSeconds = in.readInt();
        name = in.readString();
        token = in.readString();
        appId = in.readString();
        region = in.readString();
        port = in.readInt();
        mtu = in.readInt();
        flags = in.readInt();
        extra=in.readString();
        extraValue=in.readString();
        dnsServer = in.readString();
        route = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bypassLan ? 1 : 0);
        dest.writeInt(allowIpv6 ? 1 : 0);
        dest.writeInt(dnsOverride ? 1 : 0);
        dest.writeInt(globalRoute ? 1 : 0);
        dest.writeInt(compressed ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(timeoutSeconds);
        dest.writeString(name);
        dest.writeString(token);
        dest.writeString(appId);
        dest.writeString(region);
        dest.writeInt(port);
        dest.writeInt(mtu);
        dest.writeInt(this.flags);
        dest.writeString(extra);
        dest.writeString(extraValue);
        dest.writeString(dnsServer);
        dest.writeString(route);
    }
}
