package app.pdf

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

/**
 * Where a document comes from: opens it with PDFium, using the password when there is one.
 */
interface DocumentSource {
    suspend fun openDocument(context: Context, pdfiumCore: PdfiumCore, password: String?): PdfDocument
}
