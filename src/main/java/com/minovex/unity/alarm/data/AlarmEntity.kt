/*
 * Holds one alarm entry's persisted fields.
 */
package com.minovex.unity.alarm.data

data class AlarmEntity(
    var id: Int,
    var title: String,
    var content: String,
    var time: Long,
    var txtKey: String,
    var pushType: Int,
    var version: Int
)
