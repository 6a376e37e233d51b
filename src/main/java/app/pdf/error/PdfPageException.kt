package app.pdf.error

/**
 * A page could not be opened or rendered; [page] is the page index in the view.
 */
class PdfPageException(val page: Int, cause: Throwable) : Exception(cause)
