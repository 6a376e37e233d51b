/*
 * Wraps an API reply carrying either nullable data or a nullable error.
 */
package co.gallara.datamodel.model.api

import java.io.Serializable

data class BaseResponse<T>(val data: T?, val error: ErrorResponse?) : Serializable
