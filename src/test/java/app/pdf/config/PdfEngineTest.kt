/*
 * Tests the PDF engine against a real encrypted file built with PDFBox. Opening needs the user
 * password, page sizes are scaled to the view under the fit-both policy, and the page renderer
 * produces both a preview and detailed parts for the visible page. protectedPdf() writes the
 * two-page document into a temporary folder that the JUnit rule removes after each test. open()
 * wraps the file in the reader's configuration with a 1000x1000 view. The rendering test idles the
 * main looper between short sleeps until a detailed part with ink appears or 20 seconds pass.
 */
package app.pdf.config

import android.graphics.Color
import android.graphics.PointF
import android.os.Looper
import app.pdf.PdfFileSource
import app.pdf.error.PdfPageException
import app.pdf.part.PagePart
import app.pdf.util.FitPolicy
import app.pdf.view.ViewConfig
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.util.Size
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfEngineTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Two pages, 300x400 and 600x400 points, the first with a black box; opened with "secret". */
    private fun protectedPdf(): File {
        val file = tmp.newFile("issue.pdf")
        PDDocument().use { doc ->
            val first = PDPage(PDRectangle(300f, 400f))
            doc.addPage(first)
            PDPageContentStream(doc, first).use {
                it.setNonStrokingColor(0f, 0f, 0f)
                // The box spans 50 to 250 by 50 to 350 points inside the 300x400 page, so rendered
                // parts of the page's middle contain black pixels.
                it.addRect(50f, 50f, 200f, 300f)
                it.fill()
            }
            doc.addPage(PDPage(PDRectangle(600f, 400f)))
            // The owner and user passwords differ; the tests open the file with the user password,
            // under a 128-bit key.
            doc.protect(StandardProtectionPolicy("owner", "secret", AccessPermission()).apply { encryptionKeyLength = 128 })
            doc.save(file)
        }
        return file
    }

    /** The reader's settings: fit both, spacing 16, vertical, auto spacing, annotations rendered. */
    private fun open(file: File, password: String) = PdfFile(
        RuntimeEnvironment.getApplication(),
        PdfFileConfiguration(PdfFileSource(file), password, FitPolicy.BOTH, 16, true, true, true,
            ViewConfig().apply { setViewSize(Size(1000, 1000)) }, null)
    )

    @Test
    fun opensWithItsPasswordOnlyAndFitsThePagesToTheView() {
        val file = protectedPdf()
        try {
            // A wrong password must throw PdfPasswordException; any other exception escapes and
            // fails the test, and success reaches fail().
            open(file, "wrong")
            fail("a wrong password opened the document")
        } catch (expected: PdfPasswordException) {
        }

        val pdf = open(file, "secret")
        assertEquals(2, pdf.getPageCount())
        // The widest page (600) fills the 1000 view width; the same ratio scales every page
        assertEquals(500f, pdf.getPageSize(0).width, 0.5f)
        // The scale is 1000/600, so page 0 (300x400) becomes 500 by 666.7 and page 1 (600x400)
        // becomes 1000 by 666.7.
        assertEquals(666.7f, pdf.getPageSize(0).height, 0.5f)
        assertEquals(1000f, pdf.getPageSize(1).width, 0.5f)
        assertEquals(666.7f, pdf.getPageSize(1).height, 0.5f)
        pdf.close()
    }

    @Test
    fun theVisiblePartsOfAPageAreRenderedWithItsInk() {
        val pdf = open(protectedPdf(), "secret")
        val renderer = PageRenderer(object : RenderCallback {
            // Rethrowing from the callback makes any render error fail the test at once.
            override fun onRenderException(exception: PdfPageException) = throw exception
            override fun onInvalidate() = Unit
        })
        renderer.setPdfFile(true, pdf)
        renderer.startRenderTask()
        // A viewport at the origin covering the whole 1000x1000 view shows the top of page 0.
        renderer.setViewport(PointF(0f, 0f), Size(1000, 1000))

        val deadline = System.currentTimeMillis() + 20_000
        var parts: List<PagePart> = emptyList()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // A part may sit in either list, so both are searched on each pass.
            parts = renderer.cachedParts + renderer.pendingParts
            // A part with isCached false is the detailed rendering; parts with isCached true are
            // the previews checked below.
            if (parts.any { it.page == 0 && !it.isCached && hasInk(it) }) break
            Thread.sleep(50)
        }
        assertTrue("a detailed part of page 1 shows the black box", parts.any { it.page == 0 && !it.isCached && hasInk(it) })
        assertTrue("page 1 has a preview", parts.any { it.page == 0 && it.isCached })
        renderer.release()
        pdf.close()
    }

    /**
     * A pixel counts as ink when fully opaque with red below 64; the black box has red 0, while
     * white or transparent pixels do not qualify.
     */
    private fun hasInk(part: PagePart): Boolean {
        val bitmap = part.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels.any { Color.red(it) < 64 && Color.alpha(it) == 255 }
    }
}
