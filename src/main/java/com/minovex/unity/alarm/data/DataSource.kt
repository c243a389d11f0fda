/*
 * Keeps all alarm entries as a single JSON array string under one preferences key. Every public
 * method reads the whole array, works on it in memory and, when changing it, writes it back whole.
 * Entries are matched by their id field. The save methods update a matching object in place or
 * append a new one, while the delete methods rebuild a filtered array.
 */
package com.minovex.unity.alarm.data

import android.content.Context

import com.minovex.unity.Preferences

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

object DataSource {
    /**
     * This is a linear scan where the first match wins. When givenArray is passed, the returned
     * object is a live element of that array, so a later put() changes the array the caller will
     * save.
     */
    private fun findEntity(context: Context, id: Int, givenArray: JSONArray? = null): JSONObject? {
        val array = givenArray ?: getJsonArray(context)
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            // optInt yields 0 when id is absent, so an entry without an id matches id 0.
            if (obj.optInt("id") == id) {
                return obj
            }
        }
        return null
    }

    private fun getJsonArray(context: Context): JSONArray {
        // An absent key yields "[]", an empty array. Stored text that is not a JSON array makes
        // the JSONArray constructor throw.
        val json = Preferences.getString(context, "game-alarm-entity", "[]")
        return JSONArray(json)
    }

    private fun saveJsonArray(context: Context, array: JSONArray) {
        Preferences.setString(context, "game-alarm-entity", array.toString())
    }

    /**
     * Missing fields become defaults: "" for title and content, 0 for time and version, "" for
     * txtKey and 0 for pushType. A version of 0 makes Notification treat the text as Base64.
     */
    private fun toEntity(obj: JSONObject): AlarmEntity {
        val id = obj.optInt("id")
        val title = obj.optString("title")
        val content = obj.optString("content")
        val time = obj.optLong("time")
        val version = obj.optInt("version")
        val txtKey: String = if (obj.has("txtKey")) {
            obj.optString("txtKey")
        } else {
            ""
        }
        val pushType = if (obj.has("pushType")) {
            obj.optInt("pushType")
        } else {
            0
        }
        return AlarmEntity(
            id = id,
            title = title,
            content = content,
            time = time,
            txtKey = txtKey,
            pushType = pushType,
            version = version
        )
    }

    /**
     * 删除指定 groupId 的条目
     */
    fun deleteEntitiesByGroupId(context: Context, groupId: Int) {
        val array = getJsonArray(context)
        val resultArray = JSONArray()
        // An empty array returns without writing anything.
        if (array.length() == 0) {
            return
        }
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            // Objects created by the save methods carry no groupId, so optInt reads them as 0, and
            // a call with groupId 0 removes them.
            if (obj.optInt("groupId") != groupId) {
                resultArray.put(obj)
            }
        }
        saveJsonArray(context, resultArray)
    }

    /**
     * 删除指定 id 的条目
     */
    fun deleteEntity(context: Context, id: Int) {
        val array = getJsonArray(context)
        val resultArray = JSONArray()
        if (array.length() == 0) {
            return
        }
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            // Every entry with this id is dropped, not just the first.
            if (obj.optInt("id") != id) {
                resultArray.put(obj)
            }
        }
        saveJsonArray(context, resultArray)
    }

    fun getAllEntity(context: Context): List<AlarmEntity> {
        val array = getJsonArray(context)
        var list: MutableList<AlarmEntity>
        list = ArrayList(array.length())
        var i = 0
        val length = array.length()
        while (i < length) {
            val obj = array.getJSONObject(i)
            val entity = toEntity(obj)
            list.add(entity)
            i++
        }
        return list
    }

    fun getEntitiesById(context: Context, targetId: Int): List<AlarmEntity> {
        val array = getJsonArray(context)
        val entities: MutableList<AlarmEntity> = ArrayList()
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            val entity = toEntity(obj)
            // Returns every stored entry with this id, while getEntity returns only the first.
            if (entity.id == targetId) {
                entities.add(entity)
            }
        }
        return entities
    }

    fun getEntity(context: Context, id: Int): AlarmEntity? {
        val array = getJsonArray(context)
        // Passing the already-read array avoids a second preferences read.
        val obj = findEntity(context, id, array) ?: return null
        return toEntity(obj)
    }

    fun saveAlarm(context: Context, entity: AlarmEntity) {
        val array = getJsonArray(context)
        // Updating in place keeps any extra keys already on the object, such as groupId. New
        // objects are appended at the end.
        var obj: JSONObject? = findEntity(context, entity.id, array)
        if (obj == null) {
            obj = JSONObject()
            array.put(obj)
        }
        obj.put("id", entity.id)
        obj.put("title", entity.title)
        obj.put("content", entity.content)
        obj.put("time", entity.time)
        obj.put("txtKey", entity.txtKey)
        obj.put("pushType", entity.pushType)
        obj.put("version", entity.version)
        saveJsonArray(context, array)
    }

    fun saveAlarms(context: Context, entities: List<AlarmEntity>) {
        val array = getJsonArray(context)
        for (entity in entities) {
            // Lookup runs against the array being built, so a repeated id in entities overwrites
            // the object added earlier in this same call instead of appending a duplicate.
            var obj: JSONObject? = findEntity(context, entity.id, array)
            if (obj == null) {
                obj = JSONObject()
                array.put(obj)
            }
            obj.put("id", entity.id)
            obj.put("title", entity.title)
            obj.put("content", entity.content)
            obj.put("time", entity.time)
            obj.put("txtKey", entity.txtKey)
            obj.put("pushType", entity.pushType)
            obj.put("version", entity.version)
        }
        // The whole array is written once, after all entries are merged.
        saveJsonArray(context, array)
    }

    /**
     * Callers passing an ArrayList get this overload, whose merge logic matches the List version.
     */
    fun saveAlarms(context: Context, entities: ArrayList<AlarmEntity>) {
        val array = getJsonArray(context)
        for (entity in entities) {
            var obj: JSONObject? = findEntity(context, entity.id, array)
            if (obj == null) {
                obj = JSONObject()
                array.put(obj)
            }
            obj.put("id", entity.id)
            obj.put("title", entity.title)
            obj.put("content", entity.content)
            obj.put("time", entity.time)
            obj.put("txtKey", entity.txtKey)
            obj.put("pushType", entity.pushType)
            obj.put("version", entity.version)
        }
        saveJsonArray(context, array)
    }
}
