package footer

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.core.ExternalLinks
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.model.RamenCache
import kotlinx.coroutines.launch

/**
 * Fills an article's footer with the app's promotions (the banners): a title, a line of text and a
 * link to each. The footer is emptied first, so loading it again does not add the rows twice.
 */
object ArticleFooterLoader {

    fun load(activity: ComponentActivity, container: LinearLayout, articleId: Int) {
        activity.lifecycleScope.launch {
            val result = RamenCache.getInstance().load()
            container.removeAllViews()
            if (result !is ProgressEvents.Success) return@launch
            result.data.forEach { banner ->
                container.addView(TextView(activity).apply {
                    text = banner.title
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(activity.getColor(R.color.article_text))
                })
                container.addView(TextView(activity).apply {
                    text = banner.subtitle
                    setTextColor(activity.getColor(R.color.article_secondary_text))
                })
                container.addView(TextView(activity).apply {
                    text = banner.ctaTitle
                    setPadding(0, 0, 0, (16 * resources.displayMetrics.density).toInt())
                    setTextColor(activity.getColor(R.color.article_accent))
                    setOnClickListener { ExternalLinks.openUrl(banner.cta) }
                })
            }
        }
    }
}
