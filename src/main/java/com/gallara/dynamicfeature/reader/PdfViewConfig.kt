package com.gallara.dynamicfeature.reader

/** A loaded file: where it is on the device, and its page count (0 when not known yet). */
class PdfViewConfig(val path: String, val pageCount: Int)
