package billing

/** Play billing could not be reached: its response code and message. */
class BillingConnectionException(val code: Int, message: String) : Exception("Billing connection failed ($code): $message")

/** Play refused to consume a purchase of these products. */
class ConsumePurchaseException(val code: Int, message: String, val products: List<String>) :
    Exception("Consume of $products failed ($code): $message")

/** Play could not say which products it sells. */
class ProductDetailsQueryException(val code: Int, message: String) : Exception("Product details query failed ($code): $message")

/** A purchase flow ended with an error. */
class PurchaseUpdateException(val code: Int, message: String) : Exception("Purchase failed ($code): $message")
