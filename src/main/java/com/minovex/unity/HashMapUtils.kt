/*
 * Builds a HashMap of decoded UTF-8 strings from Base64 encoded pairs, callable from Java as a
 * static method.
 */
package com.minovex.unity

import android.util.Base64

object HashMapUtils {
    // Parses "base64Key:base64Value" pairs separated by commas
    @JvmStatic
    public fun createHashMap(content:String):HashMap<String,String>{
        val map = HashMap<String,String>()
        content.split(",").forEach {
            val pair = it.split(":")
            // A repeated key keeps its last value; an entry lacking a colon throws
            // IndexOutOfBoundsException.
            map[String(Base64.decode(pair[0], Base64.DEFAULT))] = String(Base64.decode(pair[1], Base64.DEFAULT))
        }
        return map
    }
}
