package app.config

import java.net.URL

/** What one download fetches and where it keeps it. */
interface DownloadConfig {
    /** The file's address. */
    fun getBaseUrl(): URL

    /** Where the file is stored, relative to the app's files (or cache) directory: "folder/name". */
    fun getPath(): String

    /** True to keep the file in the cache directory, which the system may clear. */
    fun isUseCache(): Boolean
}
