package co.drasalix.gallara.ramen.features.article

import android.app.Activity
import app.core.UserPreferences
import app.text.TextSizeType
import co.drasalix.gallara.ramen.features.article.content.view.TextSettingPanelView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import views.firstRemarkOption
import views.smallTextOption
import views.thirdRemarkOption

/** The text settings panel stores each choice at once and says so. */
@RunWith(RobolectricTestRunner::class)
class TextSettingPanelViewTest {

    @Before
    fun defaults() = UserPreferences.instance.reset()

    @Test
    fun remarkOptionsToggleTheirBitsAndTheSizeIsStored() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = TextSettingPanelView(activity, null).also { activity.setContentView(it) }
        var updates = 0
        panel.settingUpdate.observeForever { updates++ }
        assertEquals(14, UserPreferences.instance.textSettings.flags)

        firstRemarkOption(panel).performClick()
        assertEquals(6, UserPreferences.instance.textSettings.flags)
        thirdRemarkOption(panel).performClick()
        assertEquals(4, UserPreferences.instance.textSettings.flags)
        firstRemarkOption(panel).performClick()
        assertEquals(12, UserPreferences.instance.textSettings.flags)
        assertEquals(true, firstRemarkOption(panel).isSelected)

        smallTextOption(panel).performClick()
        assertEquals(TextSizeType.SMALL, UserPreferences.instance.textSettings.textSizeType)
        assertEquals(true, smallTextOption(panel).isSelected)
        assertEquals(4, updates)
    }
}
