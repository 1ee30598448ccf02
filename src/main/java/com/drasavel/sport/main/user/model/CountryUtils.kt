/*
 * Parses the province-to-cities JSON asset with Gson into a map of province to city list. Each
 * call opens, reads and parses the file again.
 */
package com.drasavel.sport.main.user.model

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Provinces and their cities, read from assets/province_city.json in file order.
 */
object CountryUtils {

    fun convert(context: Context): Map<String, List<String>> {
        val json = context.assets.open("province_city.json").bufferedReader().use { it.readText() }
        // An anonymous TypeToken subclass carries the full generic type, which Gson needs to build
        // the map with List<String> values.
        val type = object : TypeToken<LinkedHashMap<String, List<String>>>() {}.type
        return Gson().fromJson(json, type)
    }
}
