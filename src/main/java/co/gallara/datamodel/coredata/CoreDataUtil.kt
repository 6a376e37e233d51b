package co.gallara.datamodel.coredata

object CoreDataUtil {
    /** "8.25.14" becomes 82514: the major number, then the minor and patch numbers as two digits each. */
    @JvmStatic
    fun convertAppVersionNameToNumber(versionName: String): Int =
        versionName.split(".").take(3).map { it.toIntOrNull() ?: 0 }
            .let { (it.getOrElse(0) { 0 } * 100 + it.getOrElse(1) { 0 }) * 100 + it.getOrElse(2) { 0 } }
}
