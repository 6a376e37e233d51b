package app.book

import app.pdf.DocumentSource
import app.pdf.PdfFileSource
import java.io.File

/** The document behind a downloaded file, for the PDF view. */
object BookSource {
    @JvmStatic
    fun from(path: String): DocumentSource = PdfFileSource(File(path))
}
