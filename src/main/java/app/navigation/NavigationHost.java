/*
 * Abstract source of the activity and of the per-destination fragments that BottomNavController
 * switches between.
 */
package app.navigation;

import app.model.Destination;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class NavigationHost {
    public abstract AppCompatActivity getActivity();
    public abstract Fragment getFragment(Destination item);

}
