/*
 * Retrofit interface that streams a download from an absolute URL passed at call time.
 */
package co.drasalix.gallara.ramen.download

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileHandlerService {

    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String): Response<String>
}
