// Stand-in for the obfuscated Volley class com.a.a.a_2 (AuthFailureError); maps onto served Volley.
package com.a.a;

import com.android.volley.AuthFailureError;

public class a_2 extends AuthFailureError {
}
