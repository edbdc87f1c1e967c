package com.dratetor.reactnative

import com.facebook.react.bridge.ReadableMap

object ReactMapUtils {

    /** The string under [key], or "" when the key is absent or null. */
    @JvmStatic
    fun getMapStringValue(map: ReadableMap, key: String): String =
        if (map.hasKey(key)) map.getString(key) ?: "" else ""

    @JvmName("mapStringValue")
    fun ReadableMap.getMapStringValue(key: String): String = getMapStringValue(this, key)

    /** The boolean under [key], or false when the key is absent or null. */
    @JvmName("mapBoolValue")
    fun ReadableMap.getMapBoolValue(key: String): Boolean =
        hasKey(key) && toHashMap()[key] == true

    @JvmStatic
    fun getMapBoolValue(map: ReadableMap, key: String): Boolean = map.getMapBoolValue(key)
}
