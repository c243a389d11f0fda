/*
 * Wraps GameAnalytics.send so an event can be logged from one key-value pair, a string map or a
 * ready Bundle. Each overload catches and prints any exception instead of letting it reach the
 * caller.
 */
package com.minovex.unity

import android.content.Context
import android.os.Bundle
import com.drarania.unity.analytics.GameAnalytics

object Analyze {
    public fun sendEvent(context: Context, eventName : String, key: String = "", value : String = "" ){
        try {
            var bundle = Bundle()
            bundle.putString(key, value)
            GameAnalytics.send(eventName, bundle)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }


    public fun sendEvent(context: Context, eventName : String,map:Map<String,String> ){
        try{
            var bundle = Bundle()
            // Every map entry becomes a string extra; an empty map sends the event with an empty
            // Bundle.
            map.forEach {
                bundle.putString(it.key, it.value)
            }
            GameAnalytics.send(eventName, bundle)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    public fun sendEvent(context: Context, eventName : String,bundle: Bundle ){
        try{
            GameAnalytics.send(eventName, bundle)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
}
