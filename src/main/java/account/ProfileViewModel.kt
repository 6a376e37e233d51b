/*
 * Loads the user's profile and current plan and publishes them, together with a derived
 * setup-banner state, through three event streams that AccountFragment observes. The banner state
 * is recomputed from the profile and the hasEditProfileHint preference each time a profile is
 * applied.
 */
package account

import android.app.Application
import app.core.UserPreferences
import app.ui.BaseViewModel
import app.ui.launch
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.ProfileRepository2
import co.gallara.datamodel.model.account.ramen.Profile
import co.gallara.datamodel.model.plan.Plan
import app.events.HomeEvent

class ProfileViewModel(app: Application) : BaseViewModel(app) {

    val planData = HomeEvent<Plan?>()
    val profileData = HomeEvent<Profile?>()
    val setupData = HomeEvent<SetupState?>()

    /**
     * Loads at construction so the first observer already has a profile request in flight, and the
     * current plan (none until a plan is found), which later plan changes refresh.
     */
    init {
        loadProfile()
        refreshPlan()
    }

    fun loadProfile() {
        // The repository call runs inside the launched coroutine, and applyProfile is passed to
        // handleResult as the handler for the loaded profile.
        launch { handleResult(ProfileRepository2.getInstance().getProfile(), ::applyProfile) }
    }

    fun refreshPlan() {
        // Reads the repository's plan synchronously; postValue allows the call from any thread and
        // posts null when there is no plan.
        planData.postValue(PlanRepository2.getInstance().plan)
    }

    private fun applyProfile(profile: Profile) {
        profileData.postValue(profile)
        setupData.postValue(
            when {
                // Pending lists completed items: a non-empty avatarUri adds PHOTO, and any
                // non-null name, even an empty one, adds DISPLAY_NAME. Once the hint is cleared,
                // the banner state is Hidden whatever the profile holds.
                UserPreferences.instance.hasEditProfileHint -> {
                    SetupState.Pending(
                        ArrayList<SetupItem>().also {
                            if (!profile.avatarUri.isNullOrEmpty()) {
                                it.add(
                                    SetupItem.PHOTO
                                )
                            }
                            if (profile.name != null) {
                                it.add(
                                    SetupItem.DISPLAY_NAME
                                )
                            }
                        }
                    )
                }
                else -> SetupState.Hidden
            }
        )
    }

    enum class SetupItem {
        PHOTO,
        DISPLAY_NAME
    }

    sealed class SetupState {
        object Hidden : SetupState()
        class Pending(val types: List<SetupItem>) : SetupState()
    }
}
