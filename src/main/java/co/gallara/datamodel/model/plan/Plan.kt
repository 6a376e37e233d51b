/*
 * Base for plans: subclasses supply the name and expiry, while prices, currency, lastDate and
 * purchased are mutable fields starting at zero, empty or false.
 */
package co.gallara.datamodel.model.plan

abstract class Plan : Purchasable {

    open val id: Int
        get() = -1
    abstract val name: String

    abstract val expiredDate: Long

    var priceAmountMicros: Long = 0
    var originPriceAmountMicros = 0L
    var introductoryPriceAmountMicros: Long = 0
    var lastDate: Long = 0

    var currency: String = ""
    var purchased = false
}
