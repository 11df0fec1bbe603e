// Stand-in for the obfuscated Volley class com.a.a.m (ParseError); maps onto served Volley.
package com.a.a;

import com.android.volley.ParseError;

public class m extends ParseError {

    public m(Throwable cause) {
        super(cause);
    }
}
