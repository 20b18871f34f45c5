/*
 * Holds one VPN server entry. Gson can fill it through the SerializedName keys, the JSONObject
 * constructor reads the same keys, and the full constructor sets every field directly. It
 * implements Parcelable so it can travel inside Intents and Bundles. Numeric-looking values such
 * as score, ping and speed are all kept as strings.
 */
package com.bradaza.hydraclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class VpnServer implements Parcelable
{
    /**
     * Expose matters only to a Gson instance built to require it. The key names match those read
     * by the JSONObject constructor, so both paths fill the same fields.
     */
    @SerializedName("HostName")
    @Expose
    private String hostName;

    @SerializedName("IP")
    @Expose
    private String ip;

    @SerializedName("Score")
    @Expose
    private String score;

    @SerializedName("Ping")
    @Expose
    private String ping;

    @SerializedName("Speed")
    @Expose
    private String speed;

    @SerializedName("CountryLong")
    @Expose
    private String countryLong;

    @SerializedName("CountryShort")
    @Expose
    private String countryShort;

    @SerializedName("NumVpnSessions")
    @Expose
    private String vpnSessions;

    @SerializedName("Uptime")
    @Expose
    private String uptime;

    @SerializedName("TotalUser")
    @Expose
    private String totalUser;

    @SerializedName("TotalTraffic")
    @Expose
    private String totalTraffic;

    @SerializedName("LogType")
    @Expose
    private String logType;

    @SerializedName("Operator")
    @Expose
    private String operator;

    @SerializedName("Message")
    @Expose
    private String message;

    /**
     * Stored exactly as received. Nothing in this class decodes it.
     */
    @SerializedName("OpenVPN_ConfigData_Base64")
    @Expose
    private String openVpnConfig;

    /**
     * These six fields have no SerializedName, and the JSONObject constructor never sets them.
     * After JSON parsing they keep the defaults 0, null and 0.0.
     */
    private int vpnPort;
    private String configName;
    private int version;

    private String region;
    private double latitude;
    private double longitude;


    /* Parcelable part */
    protected VpnServer(Parcel in) {
        // Reads must follow exactly the order and types written by writeToParcel. A field added to
        // one but not the other shifts every later value and corrupts the object.
        hostName = in.readString();
        ip = in.readString();
        score = in.readString();
        ping = in.readString();
        speed = in.readString();
        countryLong = in.readString();
        countryShort = in.readString();
        vpnSessions = in.readString();
        uptime = in.readString();
        totalUser = in.readString();
        totalTraffic = in.readString();
        logType = in.readString();
        operator = in.readString();
        message = in.readString();
        openVpnConfig = in.readString();
        vpnPort = in.readInt();
        configName = in.readString();
        version = in.readInt();
        region = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Android locates this by its exact name when rebuilding the object from a Parcel, so it must
     * stay public, static and final.
     */
    public static final Creator<VpnServer> CREATOR = new Creator<VpnServer>() {
        @Override
        public VpnServer createFromParcel(Parcel in) {
            return new VpnServer(in);
        }

        @Override
        public VpnServer[] newArray(int size) {
            // The returned array is empty (all null); the Parcel code fills it.
            return new VpnServer[size];
        }
    };
    /* Parcelable part end */

    public VpnServer(String hostName, String ip, String score, String ping, String speed, String countryLong, String countryShort, String vpnSessions, String uptime, String totalUser, String totalTraffic, String logType, String operator, String message, String openVpnConfig, int vpnPort, String configName, int version, String region, double latitude, double longitude) {
        // Each parameter is assigned to the field of the same name, in declaration order.
        this.hostName = hostName;
        this.ip = ip;
        this.score = score;
        this.ping = ping;
        this.speed = speed;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.vpnSessions = vpnSessions;
        this.uptime = uptime;
        this.totalUser = totalUser;
        this.totalTraffic = totalTraffic;
        this.logType = logType;
        this.operator = operator;
        this.message = message;
        this.openVpnConfig = openVpnConfig;
        this.vpnPort = vpnPort;
        this.configName = configName;
        this.version = version;
        this.region = region;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public VpnServer(JSONObject jsonRoot) {
        // optString returns "" rather than null for a missing key, and turns non-string values
        // into text, so "Ping": 23 is stored as "23".
        hostName = jsonRoot.optString("HostName");
        ip = jsonRoot.optString("IP");
        score = jsonRoot.optString( "Score");
        ping = jsonRoot.optString("Ping");
        speed = jsonRoot.optString("Speed");
        countryLong = jsonRoot.optString("CountryLong");
        countryShort = jsonRoot.optString( "CountryShort");
        vpnSessions = jsonRoot.optString("NumVpnSessions");
        uptime = jsonRoot.optString("Uptime");
        totalUser = jsonRoot.optString("TotalUser");
        totalTraffic = jsonRoot.optString( "TotalTraffic");
        logType = jsonRoot.optString("LogType");
        operator = jsonRoot.optString("Operator");
        message = jsonRoot.optString("Message");
        openVpnConfig = jsonRoot.optString("OpenVPN_ConfigData_Base64");
    }

    public String getIp() {
        return ip;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getOpenVpnConfig() {
        return openVpnConfig;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor one for one, including the
        // int and double fields at the end.
        dest.writeString(hostName);
        dest.writeString(ip);
        dest.writeString(score);
        dest.writeString(ping);
        dest.writeString(speed);
        dest.writeString(countryLong);
        dest.writeString(countryShort);
        dest.writeString(vpnSessions);
        dest.writeString(uptime);
        dest.writeString(totalUser);
        dest.writeString(totalTraffic);
        dest.writeString(logType);
        dest.writeString(operator);
        dest.writeString(message);
        dest.writeString(openVpnConfig);
        dest.writeInt(vpnPort);
        dest.writeString(configName);
        dest.writeInt(version);
        dest.writeString(region);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
