/*
 * Calls refreshOnResume after every onResume, so subclasses refresh each time the fragment
 * resumes.
 */
package app.navigation

import androidx.fragment.app.Fragment

abstract class BaseResumeFragment : Fragment() {

    open fun onSetup() {

    }

    abstract fun refreshOnResume()

    override fun onResume() {
        super.onResume()
        refreshOnResume()
    }
}
