/*
 * Wraps a Netty Channel for sending and closing, and adds static helpers that turn Wi-Fi DHCP
 * integers into dotted IPv4 text and a broadcast address. DhcpInfo stores the first octet in the
 * lowest byte, so each helper reads bytes from low to high.
 */
package com.telbevan.telbevan.socket.connection;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.telbevan.telbevan.util.Logger;

import io.netty.channel.Channel;

import java.io.IOException;
import java.net.InetAddress;

public class Connection {
    /**
     * Left null by the no-argument constructor, in which case close, isOpen and send throw.
     */
    public Channel channel;

    public Connection(Channel channel) {
        this.channel = channel;
    }

    public Connection() {
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }


    public void close() {
        channel.close();
    }

    /**
     * Keeps the first three octets and sets the last to 255 whatever the netmask; for example
     * 0x0101A8C0 gives 192.168.1.255.
     */
    public static String toBroadcastIp(int ip) {

        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + ".255";
    }

    public boolean isOpen() {
        return channel.isOpen();
    }

    /**
     * Returns -1 when there is no context or no DHCP info, otherwise the raw gateway integer.
     */
    public static int getGateway(Context context) {
        int gateway;
        if (context == null) {
            gateway = -1;
        } else {
            WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo myDhcpInfo = wifi_service.getDhcpInfo();
            if (myDhcpInfo == null) {
                gateway = -1;
            } else {
                gateway = myDhcpInfo.gateway;
            }
        }
        return gateway;
    }

    /**
     * Synchronized so writes from several threads are issued one at a time; writeAndFlush returns
     * a future without waiting, so no write failure surfaces here.
     */
    public synchronized void send(Object msg) {
        Log.v("TAG", "------send----1-->" + msg);
        channel.writeAndFlush(msg);
        Log.d("TAG", "------send---2--->" + msg);
    }

    private static String getGatewayIp(Context context){
        int gateway;
        if (context == null) {
            gateway = -1;
        } else {
            WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo myDhcpInfo = wifi_service.getDhcpInfo();
            if (myDhcpInfo == null) {
                gateway = -1;
            } else {
                gateway = myDhcpInfo.gateway;
            }
        }
        return intToIp(gateway);
    }

    public static InetAddress getBroadcastAddress(Context context) throws IOException {
         // context must not be null; the method returns null when there is no DHCP info.
         WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo myDhcpInfo = wifi.getDhcpInfo();
        if (myDhcpInfo == null) {
            return null;
        }
        int broadcast = (myDhcpInfo.ipAddress & myDhcpInfo.netmask) | ~myDhcpInfo.netmask;
        Logger.info("InetAddress", "---------send----intToIp(myDhcpInfo.netmask): " + Connection.intToIp(myDhcpInfo.netmask));
        Logger.info("InetAddress", "---------send----intToIp(myDhcpInfo.ipAddress): " + Connection.intToIp(myDhcpInfo.ipAddress));
        Logger.info("InetAddress", "---------send----intToIp(myDhcpInfo.gateway): " + Connection.intToIp(myDhcpInfo.gateway));
        Logger.info("InetAddress", "---------send----ToIp_255(myDhcpInfo.gateway): " + Connection.toBroadcastIp(myDhcpInfo.gateway));
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Shifting by k*8 takes the lowest byte first, matching the DHCP byte order.
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        Logger.info("InetAddress", "---------send----InetAddress.getByAddress(quads): " + InetAddress.getByAddress(quads));
        return InetAddress.getByAddress(quads);
    }
}
