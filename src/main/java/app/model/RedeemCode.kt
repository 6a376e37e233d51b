package app.model

import com.google.gson.annotations.SerializedName

/** The promo code that Remote Config holds (`promo_code`). */
data class RedeemCode(@SerializedName("code") val code: String)
