/*
 * Creates the account fragment by reflection, from its class name, using its no-argument
 * constructor.
 */
package app.core

import androidx.fragment.app.Fragment

object FragmentFactory {
    fun createFragment(): Fragment {
        val clazz = Class.forName("account.AccountFragment")

        return clazz.newInstance() as Fragment
    }
}
