/*
 * Builds the page from the parcelable Banner passed under "banner" in the arguments. The colour,
 * texts and picture are set once when the view is created.
 */
package app.home.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.ExternalLinks
import app.core.ViewUtils.parseBannerColor
import app.navigation.BaseResumeFragment
import app.navigation.MenuIds
import app.navigation.ViewIds
import co.gallara.datamodel.model.banner.Banner
import com.squareup.picasso.Picasso

/** One banner page: its picture, title, subtitle and button on its colour; a tap opens its link. */
class BannerFragment : BaseResumeFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(MenuIds.bannerPage, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without that argument the page stays as inflated, with no texts and no click handling.
        val banner = requireArguments().getParcelable<Banner>("banner") ?: return
        view.setBackgroundColor(banner.parseBannerColor())
        view.findViewById<TextView>(ViewIds.bannerTitle).text = banner.title
        view.findViewById<TextView>(ViewIds.bannerSubtitle).text = banner.subtitle
        view.findViewById<TextView>(ViewIds.bannerButton).apply {
            text = banner.ctaTitle
            // The button and, below, the whole page open the same cta link.
            setOnClickListener { ExternalLinks.openUrl(banner.cta) }
        }
        // A blank thumbnail skips the load, so the image view keeps what the layout gives it.
        if (banner.thumbnail.isNotBlank()) {
            Picasso.get().load(banner.thumbnail).into(view.findViewById<ImageView>(ViewIds.bannerImage))
        }
        view.setOnClickListener { ExternalLinks.openUrl(banner.cta) }
    }

    /**
     * Nothing reloads on resume, because everything shown comes from the arguments.
     */
    override fun refreshOnResume() {}
}
