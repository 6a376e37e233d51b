package billing

/** The checkout body that PurchaseApiRepository builds for a Play purchase. */
typealias GooglePurchaseArgs = com.google.gson.JsonObject
