/*
 * Kotlin extensions that give SharedPreferences reads default fallbacks, plus Editor writers that
 * return the editor so calls chain.
 */
package com.alteto.common.storage

import android.content.SharedPreferences

fun SharedPreferences.getStringOrEmpty(
    key: String,
    def: String = ""
): String {
    // A missing key returns def, for example "" by default; the elvis operator also turns a null
    // from the platform call into def.
    return getString(key, def) ?: def
}

fun SharedPreferences.getBoolean(
    key: String,
    def: Boolean = false
): Boolean {
    // Members win over extensions, so this two-argument call resolves to the SharedPreferences
    // member and does not recurse; the extension only adds getBoolean(key) defaulting to false.
    return getBoolean(key, def)
}

fun SharedPreferences.getInt(
    key: String,
    def: Int = 0
): Int {
    return getInt(key, def)
}

fun SharedPreferences.getLong(
    key: String,
    def: Long = 0L
): Long {
    return getLong(key, def)
}

fun SharedPreferences.Editor.putString(
    key: String,
    value: String
): SharedPreferences.Editor {
    return putString(key, value)
}

fun SharedPreferences.Editor.putBoolean(
    key: String,
    value: Boolean
): SharedPreferences.Editor {
    return putBoolean(key, value)
}

fun SharedPreferences.Editor.putInt(
    key: String,
    value: Int
): SharedPreferences.Editor {
    return putInt(key, value)
}

fun SharedPreferences.Editor.putLong(
    key: String,
    value: Long
): SharedPreferences.Editor {
    return putLong(key, value)
}

fun SharedPreferences.Editor.remove(
    key: String
): SharedPreferences.Editor {
    return remove(key)
}
