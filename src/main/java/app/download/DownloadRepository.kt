/*
 * Downloads one file described by a DownloadConfig and reports its progress through LiveData.
 * startDownload checks free space first. It then prepares the cache on an IO coroutine and builds
 * a Retrofit client from the config's base URL. That client's interceptor wraps each response body
 * in ProgressResponseBody, so progress updates and the final result both go through dispatch.
 * dispatch is the single entry into the result LiveData: it posts every event and, on Success,
 * also passes the config path to the listener.
 */
package app.download

import android.os.Environment
import android.os.StatFs
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AndroidVersions
import co.drasalix.gallara.ramen.download.FileHandlerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.config.DownloadConfig
import net.galletro.FileCacheConverterFactory
import net.galletro.ProgressResponseBody
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import app.result.ProgressEvents
import app.event.StorageError
import androidx.lifecycle.map
import app.result.safeApiCall

class DownloadRepository(inputConfig: DownloadConfig, private val listener: ((String) -> Unit)? = null) {

    private val config: DownloadConfig = inputConfig
    /**
     * Written with postValue because events arrive from IO and network threads, not the main
     * thread.
     */
    private val result = MutableLiveData<ProgressEvents<*>>()

    // --- callbacks ---
    private fun dispatch (progress: ProgressEvents<*>) {
        when (progress) {
            is ProgressEvents.Success -> listener?.invoke((progress.data as DownloadConfig).getPath())
            else -> Unit
        }
        // postValue only delivers the latest value pending when the main thread runs, so rapid
        // progress updates may be coalesced.
        result.postValue(progress)
    }

    // --- observe progress events ---
    fun observeProgress(): LiveData<ProgressEvents<*>> = result.map { it }

    // --- start download ---
    fun startDownload(): LiveData<ProgressEvents<*>> {
        if (AndroidVersions.isDebug()) {
            Log.d("DownloadFile", "startDownload: ${config.getBaseUrl().file}, ${config.getBaseUrl()}")
        }
        return when {
            /* check available space (> 100 MB) */
            !hasEnoughSpace() -> {
                val data = observeProgress()
                // A shortage is reported as a Loading event carrying StorageError, and no network
                // request is made.
                result.postValue(ProgressEvents.Loading(StorageError.NOT_ENOUGH_SPACE))
                data
            }
            else -> {
                GlobalScope.launch (Dispatchers.IO) {
                    FileCache.prepare(config)
                    dispatch(safeApiCall {
                        val server = createFileService()
                        parseResponse(server.downloadFile(config.getBaseUrl().file))
                    })
                }

                observeProgress()
            }
        }
    }

    private fun hasEnoughSpace(): Boolean {
        // 1048576 is 1024 × 1024, giving whole MiB with truncation, so 100.9 MiB becomes 100 and
        // fails the strict > 100 check.
        val availableMb = availableBytes() / 1048576L
        return availableMb > 100L
    }

    // --- get storage space ---
    private fun availableBytes(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Free bytes on the data partition, e.g. 4096-byte blocks × 51200 available = 209715200
        // bytes = 200 MiB.
        return stat.blockSizeLong * stat.availableBlocksLong
    }

    // --- extract the base URL ---
    private fun baseUrlOf(url: URL): String = "${url.protocol}://${url.authority}"

    // --- create retrofit ---
    private fun buildClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val originalResponse = chain.proceed(chain.request())
                // Replacing the body lets ProgressResponseBody report to dispatch as the body is
                // read.
                originalResponse.newBuilder()
                    .body(ProgressResponseBody(originalResponse.body!!, ::dispatch))
                    .build()
            }
            .build()
    }

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrlOf(config.getBaseUrl()))
            .client(buildClient())
            .addConverterFactory(FileCacheConverterFactory(config.getPath(), config.isUseCache()))
            .build()
    }

    private fun createFileService(): FileHandlerService {
        // A new Retrofit instance and OkHttpClient are built on every call.
        return buildRetrofit().create(FileHandlerService::class.java)
    }

    // --- parse response ---
    private fun parseResponse(response: Response<*>): ProgressEvents<DownloadConfig> {
        return when {
            // A failed status, or a body that is null or empty once cast to String, becomes
            // Loading with an IOException such as "API Error: 404 Not Found".
            !response.isSuccessful || (response.body() as String?).isNullOrEmpty() ->
                ProgressEvents.Loading(IOException("API Error: ${response.code()} ${response.message()}"))
            else ->
                ProgressEvents.Success(config)
        }
    }

    companion object
}
