/*
 * Wraps a mutable string-keyed map as a parameter bag whose typed getters fall back to defaults
 * instead of null. Lookups with several keys return the first key that has a value. Missing values
 * give "" or -1, and toString writes the map as JSON through fastjson.
 */
package com.dratetor.router.utils

class Params() {

    val maps: MutableMap<String, Any> = mutableMapOf()

    fun containsKey(key: String): Boolean = maps.containsKey(key)

    /**
     * 设置该mParams中的Parameter对象列表
     */
    fun setParams(params: Map<String, Any>) {
        maps.putAll(params)
    }

    /**
     * 将另一个Params中的参数全部加入当前参数列表
     */
    fun setParams(params: Params) {
        maps.putAll(params.maps)
    }


    /**
     * 设置单个参数
     */
    fun set(key: String, obj: Any) {
        maps[key] = obj
    }

    fun get(key: String) = maps[key]

    fun <T> get(key: String, clazz: Class<T>, defaultValue: T): T {
        val value = maps[key]
        return try {
            // cast gives null for an absent key, so the default is returned. A value of the wrong
            // type throws, is caught, and also yields the default.
            clazz.cast(value) ?: defaultValue
        } catch (e: Exception) {
            //若强转出错
            e.printStackTrace()
            defaultValue
        }
    }

    operator fun get(vararg keys: String): Any {
        for (key in keys) {
            maps[key]?.let { return it }
        }
        return ""
    }

    fun getString(vararg keys: String): String {
        for (key in keys) {
            return maps[key]?.toString() ?: continue
        }
        return ""
    }


    fun getInt(key: String): Int {
        // A missing key gives -1, but a present non-numeric value makes parseInt throw uncaught.
        val value = (maps[key] ?: return -1).toString()
        return Integer.parseInt(value)
    }

    fun getInt(vararg keys: String): Int {
        for (key in keys) {
            maps[key]?.let {
                return Integer.parseInt(it.toString())
            }
        }
        return -1
    }

    fun clear() {
        maps.clear()
    }

    val size: Int get() = maps.size

    fun size(): Int {
        return maps.size
    }

    fun isEmpty(): Boolean {
        return maps.isEmpty()
    }

    override fun toString(): String {
        return com.alibaba.fastjson.JSON.toJSONString(maps)
    }
}
