/*
 * Builds a PDFView in code with the child views the reader's layout gives it, then loads a
 * two-page A4 PDF encrypted with a user password through PdfViewBuilder, with default page 0. The
 * test checks that canScrollVertically answers false before the document has loaded. It then turns
 * the main looper until a page event arrives and checks that the events heard so far are exactly
 * page 0 and that currentPage is 0.
 */
package pdfviewer

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.pdf.config.PdfViewBuilder
import app.pdf.listener.OnPageListener
import app.pdf.util.FitPolicy
import co.drasalix.gallara.baseui.media.AudioPanelView
import com.example.reader.R
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pdfviewer.scroll.SeekBarScrollHandle

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PDFViewTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** The view with the controls the reader's layout gives it, laid out at 1000 x 1000. */
    private fun pdfView(): PDFView {
        val context = RuntimeEnvironment.getApplication()
        val view = PDFView(context, null)
        view.addView(AudioPanelView(context, Robolectric.buildAttributeSet().build()).apply { id = R.id.pdf_audio_panel })
        view.addView(View(context).apply { id = R.id.pdf_close_button }, 10, 10)
        view.addView(View(context).apply { id = R.id.pdf_retry_button }, 10, 10)
        view.addView(TextView(context).apply { id = R.id.pdf_title })
        view.addView(SeekBarScrollHandle(context, null).apply { id = R.id.pdf_scroll_handle })
        // The view is built in code rather than inflated, so nothing calls the protected
        // onFinishInflate; it is invoked by reflection once all the children above are in place,
        // as the inflater would do after adding them.
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(view)
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 1000)
        return view
    }

    @Test
    fun theReaderOpensAtItsDefaultPageNotAtTheSpacing() {
        val file = tmp.newFile("issue.pdf")
        PDDocument().use { doc ->
            doc.addPage(PDPage(PDRectangle.A4))
            doc.addPage(PDPage(PDRectangle.A4))
            // The owner password is "owner" and the user password is "secret"; the builder below
            // passes "secret", so the load has to open an encrypted file.
            doc.protect(StandardProtectionPolicy("owner", "secret", AccessPermission()))
            doc.save(file)
        }
        val pages = mutableListOf<Int>()
        val view = pdfView()

        // As the reader builds it for a book last read on page 1
        PdfViewBuilder.factory.create(file)
            .setAnnotationRendering(true).setVertical(true).setNightMode(false).setSwipeEnabled(true)
            .setDefaultPage(0).setAutoSpacing(true).setSpacing(16).setPassword("secret")
            .setPageFitPolicy(FitPolicy.BOTH)
            .setPageListener(OnPageListener { page, _ -> pages.add(page) })
            .loadInto(view)
        // A parent asks before the document has loaded
        assertFalse(view.canScrollVertically(1))

        // Real time has to pass as well as looper turns; ten seconds bound the wait, after which
        // the assertion below fails on an empty list instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (pages.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf(0), pages)
        assertEquals(0, view.currentPage)
        view.recycle()
    }
}
