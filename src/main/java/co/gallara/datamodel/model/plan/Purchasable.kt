/*
 * Contract for anything sold: it has a SKU and a list of payment methods.
 */
package co.gallara.datamodel.model.plan

import co.gallara.datamodel.model.issue.PaymentMethod

interface Purchasable {

    val sku: String

    val paymentMethods: List<PaymentMethod>
}
