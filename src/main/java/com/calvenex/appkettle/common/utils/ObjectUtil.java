/*
 * Persists a single DeviceItemBean by Java-serializing it, Base64-encoding the bytes and storing
 * the text under the key DeviceItemBean in the private preferences file mDeviceItemBean. Reading
 * reverses these steps, and each write replaces the previous entry.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.telbevan.telbevan.bean.DeviceItemBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ObjectUtil {


    //读取本地对象
    public static DeviceItemBean readDeviceItemBean(Context context) {
        //如果context等于null，返回null值
        if (context == null) {
            return null;
        }

        DeviceItemBean DeviceItemBean = null;
        SharedPreferences preferences = context.getSharedPreferences("mDeviceItemBean", Context.MODE_PRIVATE);
        String session_Base64 = preferences.getString("DeviceItemBean", null);
        // If nothing has been stored yet, the result is null, the same as for a null context.
        if (session_Base64 == null)
            return null;

        byte[] buf = Base64.decode(session_Base64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        // If the stored bytes cannot be deserialized into an object, the exception is printed and
        // the method returns null.
        try {
            ObjectInputStream bis = new ObjectInputStream(bais);
            //通过ObjectInputStream获得实体对象，注意该方法需要捕获ClassNotFoundException异常
            try {
                DeviceItemBean = (DeviceItemBean) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return DeviceItemBean;
    }



    //写入本地对象
    public static void writeDeviceItemBean(DeviceItemBean data, Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("mDeviceItemBean", Context.MODE_PRIVATE);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);

                // A null data writes a null reference, which readDeviceItemBean later returns as
                // null. The object must be serializable, or the write throws and the previously
                // stored entry is kept.
                oos.writeObject(data);
                String session_Base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("DeviceItemBean", session_Base64);
                // commit writes synchronously on the calling thread, so a read right after this
                // sees the new value.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
        
}
