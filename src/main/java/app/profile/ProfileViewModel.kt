/*
 * Loads the current Profile as soon as the view model is created and lets the screen rename it,
 * reporting results through HomeEvent fields. Both actions run inside finished, use the
 * ProfileRepository2 instance and pass its result to handleResult.
 */
package app.profile

import android.app.Application
import app.analytics.AnalyticsEvents
import app.events.HomeEvent
import app.navigation.StyleIds
import app.shared.Analytics
import app.ui.BaseViewModel
import app.ui.finished
import co.drasalix.gallara.ramen.model.ProfileRepository2
import co.gallara.datamodel.model.account.ramen.Profile

class ProfileViewModel(app: Application) : BaseViewModel(app){

    val profile = HomeEvent<Profile>()

    val switchEvent = HomeEvent<Void?>()

    init {
        loadProfile()
    }

    fun loadProfile() {
        finished {
            ProfileRepository2.getInstance()
                    .getProfile()
                    .run {
                        // The explicit Profile type on the block parameter sets the payload type
                        // emitted to profile.
                        handleResult(this) { c: Profile ->  profile.emit(c) }
                    }
        }
    }
    
    fun switchProfile(name : String){
        finished {
            ProfileRepository2.getInstance()
                    .updateName(name)
                    .run {
                        handleResult(this) {
                            switchEvent.call()
                            // After a successful rename, the analytics session is cleared before
                            // the name update is logged.
                            Analytics.getInstance().clearSession()
                            AnalyticsEvents.logEventWithOptionalBundle(StyleIds.NAME_UPDATED)
                        }
                    }
        }
    }

}
