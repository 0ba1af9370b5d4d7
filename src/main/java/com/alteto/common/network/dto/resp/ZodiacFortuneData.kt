/*
 * Holds a zodiac fortune decoded by Gson, with each property bound to its JSON key.
 */
package com.alteto.common.network.dto.resp

import com.google.gson.annotations.SerializedName

/**
 * The defaults yield a no-argument constructor, so missing text keys read as empty strings rather
 * than null.
 */
data class ZodiacFortuneData(
    @SerializedName("fortune")
    val fortune: String = "",
    @SerializedName("color")
    val color: String = "",
    @SerializedName("number")
    val number: Int = 0,
    @SerializedName("direction")
    val direction: String = "",
    @SerializedName("var1")
    val var1: Int = 0,
    @SerializedName("var2")
    val var2: Int = 0,
    @SerializedName("var3")
    val var3: Int = 0,
    @SerializedName("var4")
    val var4: Int = 0
)
