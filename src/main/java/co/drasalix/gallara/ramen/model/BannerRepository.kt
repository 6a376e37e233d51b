/*
 * Fetches banners from the API, drops any whose link host is the blocked host or one of its
 * subdomains, and rewrites banners that link to the languages host with a new link and a reworded
 * subtitle. Each call runs inside safeApiCall, and the body is transformed through mapBody.
 */
package co.drasalix.gallara.ramen.model

import app.core.mapBody
import app.core.UserPreferences
import co.gallara.apimodule.ramen.ApiV1
import co.gallara.datamodel.model.banner.Banner
import java.net.URI
import app.result.safeApiCall

class BannerRepository {
    /**
     * A new ApiV1 is built on every access from the current sender info, so a change in
     * preferences applies to the next call.
     */
    private val api: ApiV1
        get() = ApiV1.create(UserPreferences.instance.senderInfo)

    companion object {
        private const val BLOCKED_BANNER_HOST = "magazine.example"
        private const val LANGUAGES_BANNER_HOST = "tutoring.example"
        private const val NEW_BANNER_LANGUAGES_URL = "https://tutoring.example/"
    }

    suspend fun fetchBanners() = safeApiCall {
        api.getBanners().mapBody { banners ->
            banners.banners
                .filterNot { banner -> isBlockedBanner(banner) }
                .map { banner ->
                if (banner.cta.contains(LANGUAGES_BANNER_HOST)) {
                    // The match is a substring anywhere in the link, not a parsed-host check like
                    // the blocking test.
                    banner.copy(
                        subtitle = banner.subtitle.replace(
                            "native pro coaches",
                            "professional coaches"
                        ),
                        cta = NEW_BANNER_LANGUAGES_URL
                    )
                } else {
                    banner
                }
            }
        }
    }

    // A banner is blocked when its link points to the blocked host or one of its subdomains.
    private fun isBlockedBanner(banner: Banner): Boolean {
        val normalizedCta = banner.cta.trim()

        // A link that cannot be parsed, or one without a host such as a relative path, yields
        // null, so the banner is kept.
        val lowercaseHost = runCatching { URI(normalizedCta).host }
            .getOrNull()
            ?.lowercase()
            ?: return false

        // For example, news.magazine.example matches, but notmagazine.example does not, because
        // the suffix check needs the leading dot.
        return lowercaseHost == BLOCKED_BANNER_HOST || lowercaseHost.endsWith(".$BLOCKED_BANNER_HOST")
    }
}
