/*
 * Hashes strings to lowercase hex MD5 and derives key material from the current date. The three
 * key getters hash the date that getFormatedDateString renders for a fixed UTC+8 zone in the
 * pattern year*month#day, so their values stay the same through a UTC+8 day and change at its
 * midnight. getCBCMD5Key and getCBCIVKey take the first and the second 16 characters of that one
 * 32-character digest.
 */
package com.calvenex.appkettle.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class MD5 {
    public static String str2MD5(String str) {
        MessageDigest messageDigest = null;
        String string = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] byteArray = messageDigest.digest();
            StringBuilder md5StrBuff = new StringBuilder(
                    byteArray.length * 2);
            for (int i = 0; i < byteArray.length; i++) {
                // Integer.toHexString drops leading zeros, so a byte such as 0x0A gives "a" and is
                // padded to "0a"; this keeps every byte at two characters and the whole digest at
                // 32.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer
                            .toHexString(0xFF & byteArray[i]));
            }
            string = md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // string is still null on this path, so any failure, including a null str, returns
            // null instead of throwing.
            return string;
        } catch (Exception e) {
            e.printStackTrace();
            return string;
        }
        return string;

    }

    /** 获取MD5key */
    public static String getMD5Key() {
        // 在中国
        return str2MD5(getFormatedDateString(8f));
    }

    /** 获取MD5_CBC加密key */
    public static String getCBCMD5Key() {
        // 在中国
        return str2MD5(getFormatedDateString(8f)).substring(0, 16);
    }

    /** 获取MD5_CBC加密IV */
    public static String getCBCIVKey() {
        // 在中国
        return str2MD5(getFormatedDateString(8f)).substring(16, 32);
    }


    /** 中国时区 */
    private static String getLocalFormatTime() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy*MM#dd");
        return dateFormat.format(date);
    }

    private static String getChinaFormatTime() {
        Calendar cal = Calendar.getInstance();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy*MM#dd");
        return dateFormat.format(cal.getTime());
    }

    /**
     * 获得指定格式的时间字符串
     *
     * @param timeZone
     *            - 时区
     */
    public static String getFormatedDateString(float timeZone) {
        // 超出-12到+13之间的时区按0处理
        if (timeZone > 13 || timeZone < -12) {
            // Zones outside the range fall back to offset 0, which is UTC.
            timeZone = 0;
        }
        // Hours to milliseconds: 8f gives 8 × 3,600,000 = 28,800,000.
        int offset = (int) (timeZone * 60 * 60 * 1000);

        java.util.TimeZone timeZone2;
        String[] ids = TimeZone.getAvailableIDs((int) offset);
        if (ids.length == 0) {
            timeZone2 = TimeZone.getDefault();
        } else {
            // The first ID listed for that raw offset only names the zone; a SimpleTimeZone built
            // like this has no daylight-saving rule, so the offset stays fixed all year.
            timeZone2 = new SimpleTimeZone((int) offset, ids[0]);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy*MM#dd");
        sdf.setTimeZone(timeZone2);
        return sdf.format(new Date());
    }
}
