/*
 * Logs tagged info messages with a fixed author prefix, but only while the static isDebug flag is
 * true.
 */
package com.mellalio.util;

import android.util.Log;

public class JLog {

    public static boolean isDebug = false;
    private static final String JTAG="devuser";
    public static void print (String tag,String msg)
    {
        if(isDebug) {
            Log.i("author: "+JTAG+" -- "+tag," msg: "+msg);
        }
    }
}
