package app.pdf

import android.content.Context
import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Wraps a filesystem [File] as a [DocumentSource].
 *
 * PDFium's open-from-fd call is executed on a background dispatcher.
 */
class PdfFileSource(private val file: File) : DocumentSource {
    override suspend fun openDocument(
        context: Context,
        pdfiumCore: PdfiumCore,
        password: String?
    ): PdfDocument = withContext(Dispatchers.IO) {
        // The descriptor is handed to PDFium and not closed here; a missing file throws
        // FileNotFoundException before PDFium sees it.
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        pdfiumCore.newDocument(fd, password)
    }
}
