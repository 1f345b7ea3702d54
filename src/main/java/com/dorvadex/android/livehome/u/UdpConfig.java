/*
 * Holds public, static, mutable settings for sending UDP configuration packets, shared by all
 * users of the class, plus per-instance connection and identity fields.
 */
package com.dorvadex.android.livehome.u;

/**
 * Define the UDP setting to dev
 */
public class UdpConfig {
    public static int packetCount=40;
    public static int sendIntervalMs=10;
    public static int mode=1;
    public static int typeCode = 0x6E;

    private boolean connected=false;
    private String deviceName="";
    private String deviceId="";

    public static byte[] magicHeader = {-27, 0, 0, 0};

    public static int httpPort = 8080;
}
