// Stand-in for the obfuscated Volley class com.a.a.v (VolleyError); maps onto served Volley.
package com.a.a;

import com.android.volley.VolleyError;

public class v extends VolleyError {

    public v(Throwable cause) {
        super(cause);
    }
}
