/*
 * Builds a SenderInfo whose user agent always carries a fixed product value.
 */
package co.gallara.datamodel.model.api

class RamenSenderInfo(userId: Int, language: String, jwt: String?, advertisingId: String?,
                      version: String) : SenderInfo(userId, language, jwt, advertisingId, version, "hiragana")
