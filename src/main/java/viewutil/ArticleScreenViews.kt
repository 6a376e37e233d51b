/*
 * Exposes the reading screen's views as Activity extension properties. Each getter runs
 * findViewById on every access, so reading a property twice searches twice and returns whatever
 * the current content view holds. The declared type is the cast applied to the result, so an id
 * bound to a view of another class makes the getter throw ClassCastException.
 */
package viewutil

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import co.drasalix.gallara.baseui.media.AudioPanelView
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.features.article.content.view.EditCommentView
import co.drasalix.gallara.ramen.features.article.content.view.HintPanelView
import co.drasalix.gallara.ramen.features.article.content.view.TextSettingPanelView
import com.google.android.material.appbar.AppBarLayout

// The reading screen's views (activity_article_content), looked up by id.

val Activity.adView: View get() = findViewById(R.id.adView)
val Activity.addCommentsLayout: View get() = findViewById(R.id.addCommentsLayout)
val Activity.appBarLayout: AppBarLayout get() = findViewById(R.id.appBarLayout)
val Activity.articleFooter: View get() = findViewById(R.id.articleFooter)
val Activity.articleTitleCard: View get() = findViewById(R.id.articleTitleCard)
val Activity.audioPanel: AudioPanelView get() = findViewById(R.id.audioPanel)
val Activity.bannerContainer: View get() = findViewById(R.id.bannerContainer)
/**
 * EditCommentView, HintPanelView and TextSettingPanelView are the screen's own view classes, so
 * the layout must use exactly those classes for these ids.
 */
val Activity.editCommentView: EditCommentView get() = findViewById(R.id.editCommentView)
val Activity.hintPanel: HintPanelView get() = findViewById(R.id.hintPanel)
val Activity.imageAudio: ImageView get() = findViewById(R.id.imageAudio)
val Activity.imageBack: ImageView get() = findViewById(R.id.imageBack)
val Activity.imageText: ImageView get() = findViewById(R.id.imageText)
/**
 * The views package also defines Activity.loadingView and Activity.recyclerView, for the ids
 * loading_view and plan_list, so a file importing both packages needs an alias for these names.
 */
val Activity.loadingView: View get() = findViewById(R.id.loadingView)
val Activity.nestedScrollView: NestedScrollView get() = findViewById(R.id.nestedScrollView)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.rateApp: View get() = findViewById(R.id.rateApp)
/**
 * This is typed as ViewGroup, so a caller needs a cast to use RecyclerView methods.
 */
val Activity.recyclerView: ViewGroup get() = findViewById(R.id.recyclerView)
val Activity.relativeLayout: View get() = findViewById(R.id.relativeLayout)
val Activity.settingPanel: TextSettingPanelView get() = findViewById(R.id.settingPanel)
val Activity.shareLayout: View get() = findViewById(R.id.shareLayout)
val Activity.textTitle: TextView get() = findViewById(R.id.textTitle)
