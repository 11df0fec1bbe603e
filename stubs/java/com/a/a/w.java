// Stand-in for the obfuscated Volley class com.a.a.w (VolleyLog); maps onto served Volley.
package com.a.a;

import com.android.volley.VolleyLog;

public class w {

    /** VolleyLog.d */
    public static void b(String format, Object... args) {
        VolleyLog.d(format, args);
    }
}
