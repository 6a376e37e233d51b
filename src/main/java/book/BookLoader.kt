/*
 * Fetches a file once per URL into the cache's audio folder and streams the outcome through one
 * LiveData. load starts the work on an IO coroutine and returns at once. download makes the
 * blocking request and writes to a .part file, posting percent events on the same LiveData, then
 * renames the file to its final name. load posts the final event, the file or the failure, after
 * download returns or throws.
 */
package book

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.IntentHelper
import app.result.ApiException
import app.result.ProgressEvents
import audio.AudioConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads the file at [url] into the cache (once: a file already there is used as it is) and
 * reports the download: the percent done as Error, the file as Success, a failure as Loading.
 */
class BookLoader(private val url: String) {

    fun load(): LiveData<ProgressEvents<AudioConfig>> {
        val result = MutableLiveData<ProgressEvents<AudioConfig>>()
        // The coroutine runs on GlobalScope, so it keeps going after the caller's screen goes
        // away. Each load call starts its own download.
        GlobalScope.launch(Dispatchers.IO) {
            result.postValue(
                try {
                    ProgressEvents.Success(AudioConfig(download(result)))
                } catch (e: IOException) {
                    ProgressEvents.Loading(e)
                } catch (e: ApiException) {
                    ProgressEvents.Loading(e)
                }
            )
        }
        return result
    }

    private fun download(progress: MutableLiveData<ProgressEvents<AudioConfig>>): File {
        val dir = File(IntentHelper.getAppContext().cacheDir, "audio").apply { mkdirs() }
        // The name is the URL's hashCode in hex plus its last path part, so two URLs that end in
        // the same name get different files. A hashCode of 255 with a URL ending in /b.mp3 gives
        // ff-b.mp3, and a negative hashCode prints as eight hex digits.
        val file = File(dir, Integer.toHexString(url.hashCode()) + "-" + url.substringAfterLast('/'))
        if (file.exists()) return file
        val response = client.newCall(Request.Builder().url(url).build()).execute()
        response.use {
            if (!it.isSuccessful) throw ApiException(it.code.toString(), it.message)
            val body = it.body ?: throw IOException("empty response for $url")
            val total = body.contentLength()
            val part = File(dir, file.name + ".part")
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // Progress is posted only when the length is known, since contentLength is
                        // -1 otherwise. For example, 250 of 1000 bytes gives 25. postValue keeps
                        // only the latest value until the main thread runs.
                        if (total > 0) progress.postValue(ProgressEvents.Error((done * 100 / total).toInt()))
                    }
                }
            }
            if (!part.renameTo(file)) throw IOException("could not keep $file")
        }
        return file
    }

    companion object {
        private val client = OkHttpClient()
    }
}
