// Stand-in for Fetch2's com.tonyodev.fetch2core.Extras / MutableExtras: string key-value data
// carried by a request and its download.
package com.tonyodev.fetch2core

/**
 * Reads back only strings here; Fetch2's Extras also has typed getters such as getInt and getLong.
 */
open class Extras(protected val data: MutableMap<String, String>) {

    val map: Map<String, String>
        get() = data

    fun getString(key: String, defaultValue: String): String = data[key] ?: defaultValue

    fun toMutableExtras(): MutableExtras = MutableExtras(HashMap(data))

    override fun toString(): String = data.toString()

    companion object {
        @JvmStatic
        val emptyExtras: Extras
            get() = Extras(HashMap())
    }
}

class MutableExtras(data: MutableMap<String, String> = HashMap()) : Extras(data) {

    fun putString(key: String, value: String) {
        data[key] = value
    }

    fun putInt(key: String, value: Int) {
        data[key] = value.toString()
    }
}
