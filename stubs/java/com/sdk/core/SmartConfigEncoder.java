// Stand-in for the vendor's smart-config encoder com.sdk.core.SmartConfigEncoder (not served); its
// own encoding, written for how ConfigureSendThread2 sends the two lists: for each index i it joins
// the multicast group encodeHead(..)[i] and sends a fixed 24-byte datagram to it on UDP
// Config.UDP_PORT, then sends a datagram of encodeBody(..)[i] bytes (a value of 0 or 1 gives an empty
// one) from local port Config.SMART_PORT to the subnet broadcast address on Config.UDP_PORT, and
// repeats the whole set each round.
//
// Both lists carry the same payload P = [ssid length][ssid][password length][password][sum], the texts
// in UTF-8 and sum the low byte of the sum of all bytes before it:
// - head: entry i is the group "239.<i>.<P[2i]>.<P[2i+1]>" (0 after an odd last byte); i stays below
//   128 so it survives the 23-bit multicast MAC mapping;
// - body: a start mark of MARK bytes, then one datagram per payload byte b, of b + OFFSET bytes
//   (2..257: never the empty 0/1 case, never the mark).
package com.sdk.core;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SmartConfigEncoder {
    public static final int OFFSET = 2;
    public static final int MARK = 256 + OFFSET;

    private static byte[] payload(String ssid, String pwd) {
        byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] k = pwd.getBytes(StandardCharsets.UTF_8);
        byte[] p = new byte[s.length + k.length + 3];
        p[0] = (byte) s.length;
        System.arraycopy(s, 0, p, 1, s.length);
        p[s.length + 1] = (byte) k.length;
        System.arraycopy(k, 0, p, s.length + 2, k.length);
        int sum = 0;
        for (int i = 0; i < p.length - 1; i++) {
            sum += p[i] & 0xFF;
        }
        p[p.length - 1] = (byte) sum;
        return p;
    }

    public static ArrayList<String> encodeHead(String ssid, String pwd) {
        byte[] p = payload(ssid, pwd);
        ArrayList<String> groups = new ArrayList<String>();
        for (int i = 0; i * 2 < p.length; i++) {
            int second = i * 2 + 1 < p.length ? p[i * 2 + 1] & 0xFF : 0;
            groups.add("239." + i + "." + (p[i * 2] & 0xFF) + "." + second);
        }
        return groups;
    }

    public static ArrayList<Integer> encodeBody(String ssid, String pwd) {
        ArrayList<Integer> lengths = new ArrayList<Integer>();
        lengths.add(MARK);
        for (byte b : payload(ssid, pwd)) {
            lengths.add((b & 0xFF) + OFFSET);
        }
        return lengths;
    }
}
