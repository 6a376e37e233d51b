package app.model

/** A product that was bought, and when (the second value is the time of purchase, in milliseconds). */
open class Sku(val sku: String, val expiredDate: Long)

/** A purchase that Play confirmed. */
class SkuItem(sku: String, expiredDate: Long) : Sku(sku, expiredDate)
