/*
 * Checks the text settings panel of ArticleContentActivity and the layout of FuriganaTextView on
 * its own. openAnArticle reaches an article the way a reader does: it starts MainActivity,
 * switches to the Articles tab, taps the first row and builds the activity from the intent that
 * tap started, recording both controllers for closeScreens. The settings test then taps the
 * options in a fixed order. Each tap is checked against the first section's Japanese, romaji and
 * English views, and at the end against the stored TextSettings. Alpha checks draw with a canvas
 * that records the paint colour of each drawText call instead of drawing.
 */
package co.drasalix.gallara.ramen.features.article

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.core.UserPreferences
import app.navigation.ViewIds
import app.text.TextSettings
import app.text.TextSizeType
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity
import co.drasalix.gallara.ramen.model.ArticleStore
import co.drasalix.gallara.ramen.view.furiganaview.FuriganaTextView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.TestServer
import java.time.Duration

/** The reading screen's text settings, in an article opened from the Articles tab: each choice is stored and shows at once. */
@RunWith(RobolectricTestRunner::class)
class ArticleTextSettingsTest {
    /**
     * Controllers of every screen started, for teardown.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        TestServer.use()
        UserPreferences.instance.reset()
        ArticleStore.resetInstance()
        usePicasso()
    }

    @After
    fun closeScreens() = started.forEach { runCatching { it.pause().stop().destroy() } }

    /** Opens the Articles tab and the first article of its list. */
    private fun openAnArticle(): ArticleContentActivity {
        val main = startMain(started)
        main.findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).selectedItemId = ViewIds.viewB0
        // Waits until all four articles are listed and the first row's holder exists, so the tap
        // below has a view.
        until { main.rows().adapter!!.itemCount == 4 && main.rows().findViewHolderForAdapterPosition(0) != null }
        main.rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        val article = Robolectric.buildActivity(ArticleContentActivity::class.java, intent).setup().also { started += it }.get()
        // A section in the flexbox shows that the content has loaded, so the settings have
        // something to change.
        until { article.findViewById<FlexboxLayout>(R.id.sectionLayout).childCount > 0 }
        return article
    }

    /** The alpha of each piece of text the view draws: its line of Japanese and the readings over it. */
    private fun FuriganaTextView.drawnAlphas(): Set<Int> {
        // Drains pending work first, so the view has taken the latest setting before it is drawn.
        ShadowLooper.idleMainLooper()
        val alphas = mutableSetOf<Int>()
        // onDraw is called directly with a canvas whose drawText only records alpha, and each
        // distinct alpha is kept once. A result of {0, 255} therefore means some text was drawn
        // fully transparent and some fully opaque.
        onDraw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                alphas += Color.alpha(paint.color)
            }
        })
        return alphas
    }

    /**
     * Converts sp to pixels with the view's own display metrics, the unit that textSize reports.
     */
    private fun View.sp(size: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // for real text widths
    fun theJapaneseLineKeepsAWordWiderThanItselfAndTakesTheHeightItIsGiven() {
        // Built alone, outside any activity, from an empty attribute set.
        val japanese = FuriganaTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        fun drawn() = mutableListOf<String>().also { texts ->
            japanese.onDraw(object : Canvas() {
                override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
            })
        }
        // Half the width that "日本語" needs, so the ruby word is wider than the line it has to fit
        // on.
        val narrow = MeasureSpec.makeMeasureSpec(japanese.paint.measureText("日本語").toInt() / 2, MeasureSpec.EXACTLY)
        // Returns measuredHeightAndState, so the too-small flag shows up in the value along with
        // the height.
        fun heightIn(heightSpec: Int) = japanese.measure(narrow, heightSpec).let { japanese.measuredHeightAndState }

        japanese.setFuriganaText("<ruby>日本語<rt>にほんご</rt></ruby>です")
        japanese.measure(narrow, MeasureSpec.UNSPECIFIED)
        // The word with its reading stands alone on the first line; the plain text wraps after it
        assertEquals(listOf("日本語", "にほんご", "で", "す"), drawn())
        // EXACTLY 10 gives 10 with no flag, while AT_MOST 10 gives 10 with
        // MEASURED_STATE_TOO_SMALL set, because the two lines need more than 10 pixels.
        assertEquals(10, heightIn(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY)))
        assertEquals(10 or View.MEASURED_STATE_TOO_SMALL, heightIn(MeasureSpec.makeMeasureSpec(10, MeasureSpec.AT_MOST)))

        japanese.setFuriganaText("")
        // Empty text measures to zero height and draws nothing.
        assertEquals(0, heightIn(MeasureSpec.UNSPECIFIED))
        assertEquals(emptyList<String>(), drawn())
    }

    @Test
    fun sizeAndLinesAreStoredAndShowAtOnceAndTheQuestionMarkOpensTheGlomajiHelp() {
        val article = openAnArticle()
        article.findViewById<View>(R.id.imageText).performClick()
        // One second of main-looper time lets the settings sheet finish expanding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val panel = article.findViewById<View>(R.id.settingPanel)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(panel.findViewById<View>(R.id.bottomSheetContainer)).state)
        val section = article.findViewById<FlexboxLayout>(R.id.sectionLayout).getChildAt(0)
        val japanese = section.findViewById<FuriganaTextView>(R.id.furiganaTextView)
        val romaji = section.findViewById<TextView>(R.id.romanText)
        val english = section.findViewById<TextView>(R.id.englishText)
        // tap does not drain the looper; drawnAlphas drains it before each draw.
        val tap = { id: Int -> panel.findViewById<View>(id).performClick() }

        tap(R.id.largeTextOption)
        // TextSizeType.LARGE's Japanese and Latin sizes, converted from sp, are what the two views
        // report in pixels.
        assertEquals(japanese.sp(TextSizeType.LARGE.japaneseSize), japanese.textSize)
        assertEquals(romaji.sp(TextSizeType.LARGE.latinSize), romaji.textSize)

        // Furigana off: the readings are drawn see-through, the Japanese stays
        assertEquals(setOf(255), japanese.drawnAlphas())
        // The third option switches the readings off, so they are drawn with alpha 0 beside the
        // opaque Japanese.
        tap(R.id.thirdRemarkOption)
        assertEquals(setOf(0, 255), japanese.drawnAlphas())
        // The first option hides the English line, and romaji stays visible.
        tap(R.id.firstRemarkOption)
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(romaji.visibility, english.visibility))
        // The second option hides romaji as well, leaving no line switched on.
        tap(R.id.secondRemarkOption)
        // Every line off: the article is plain Japanese text
        assertFalse(section.isShown)
        assertTrue(article.findViewById<TextView>(R.id.plainText).isShown)
        // This is what is stored once size LARGE is chosen and every line option has been turned
        // off.
        assertEquals(TextSettings(TextSizeType.LARGE, 0), UserPreferences.instance.textSettings)
        // Turning the third option back on brings the sections back with opaque readings, while
        // romaji and English stay hidden.
        tap(R.id.thirdRemarkOption)
        assertTrue(section.isShown)
        assertEquals(setOf(255), japanese.drawnAlphas())
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), listOf(romaji.visibility, english.visibility))

        tap(R.id.glomajiHelpButton)
        val help = ShadowDialog.getLatestDialog()
        assertTrue(help.isShowing)
        // The dialog's content holds one ViewGroup, and the second child of that group is the
        // WebView.
        val page = (help.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as WebView
        assertEquals("file:///android_asset/glomaji.html", shadowOf(page).lastLoadedUrl)
        // The asset is read directly, to show that the page the WebView loads exists and carries
        // the Glomaji heading.
        assertTrue(article.assets.open("glomaji.html").reader().readText().contains("<h1>Glomaji ｜ グローマ字</h1>"))
    }
}
