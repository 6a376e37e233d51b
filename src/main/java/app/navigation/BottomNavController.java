/*
 * Switches the host activity between per-destination fragments driven by a bottom navigation bar.
 * show sets the layout, then setupNav installs the tap listener and opens HOME. Taps arrive in
 * onNavItemSelected and code calls arrive in navigate, and both end in switchTo. switchTo hides
 * the container's fragments and shows or adds the one for the destination. It then updates
 * lastPages, currentPage, the tab icons and the status bar color, and lastPages lets a tapped tab
 * reopen the page last seen under it.
 */
package app.navigation;

import app.model.Destination;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.core.AuthHelper;
import app.core.IntentHelper;
import app.ui.ViewUtils;
import viewutil.ViewExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The BottomNavController stores the state for our bottom navigation.
 */
public class BottomNavController {
    private final NavigationHost mode;
    private final int layoutId = MenuIds.menuLowD;
    /**
     * View id that fragments are added to; switchTo also picks which added fragments to hide by
     * comparing Fragment.getId with it.
     */
    private final int containerId = ViewIds.viewLowW0;


    /**
     * Resolved on the first getNavView call and then cached by Kotlin's lazy, so show must set the
     * content view before anything reads the navigation view.
     */
    private final Lazy navView$delegate;
    private final HashMap<Destination, List<Destination>> pageTabs;
    private final HashMap<Destination, NavigationIconRes> pageIcons;

    /**
     * Starts as NONE, so setupNav's switchTo(HOME) never matches it and always runs the full
     * transaction.
     */
    private Destination currentPage;
    private final HashMap<Destination, Destination> lastPages;

    public BottomNavController(NavigationHost mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        this.navView$delegate = LazyKt.lazy(() -> {
            return ViewExtensionsKt.findBottomNavigationViewInActivity(BottomNavController.this.mode.getActivity());
        });
        this.onItemSelected = item -> BottomNavController.onNavItemSelected(BottomNavController.this, item);
        this.currentPage = Destination.NONE;
        this.lastPages = new HashMap();


        this.mode = mode;
        /**
         * Bottom tab structure Map.
         * This is where each tab destination needs to be mapped to the tab category it should belong to
         */
        this.pageTabs = MapsKt.hashMapOf(new Pair(Destination.HOME,      CollectionsKt.listOf(Destination.HOME, Destination.HOME_ALL_ISSUE, Destination.HOME_ALL_ARTICLE)),
                new Pair(Destination.LIBRARY,   CollectionsKt.listOf(Destination.LIBRARY)),
                new Pair(Destination.ARTICLE,   CollectionsKt.listOf(Destination.ARTICLE)),
                new Pair(Destination.QUANOLOR,     CollectionsKt.listOf(Destination.QUANOLOR)),
                new Pair(Destination.ACCOUNT,   CollectionsKt.listOf(Destination.ACCOUNT)));

        // Each tab maps to its menu item id, the drawable shown while the tab is current and the
        // one shown otherwise. The ids must name items in the navigation menu, because the icon
        // setters call setIcon on whatever findItem returns.
        this.pageIcons = MapsKt.hashMapOf(new Pair(Destination.HOME,       new NavigationIconRes(ViewIds.viewC0, DimenIds.dimenLowT, DimenIds.dimenLowU)),
                new Pair(Destination.LIBRARY,    new NavigationIconRes(ViewIds.viewE0, DimenIds.dimenLowX, DimenIds.dimenLowY)),
                new Pair(Destination.ARTICLE,    new NavigationIconRes(ViewIds.viewB0, DimenIds.dimenLowR, DimenIds.dimenLowS)),
                new Pair(Destination.QUANOLOR,      new NavigationIconRes(ViewIds.viewD0, DimenIds.dimenLowV, DimenIds.dimenLowW)),
                new Pair(Destination.ACCOUNT,    new NavigationIconRes(ViewIds.viewA0, DimenIds.dimenLowZ, DimenIds.dimenA)));
    }

    private final BottomNavigationView.OnNavigationItemSelectedListener onItemSelected;

    public final void show() {
        mode.getActivity().setContentView(this.layoutId);
        this.setupNav();
    }

    /**
     * Lights the icon of the tab that owns pageItem: HOME_ALL_ISSUE is found in HOME's list, so
     * HOME's active drawable is set.
     */
    private final void setActiveIcon(Destination pageItem) {
        NavigationIconRes pageIcon = (NavigationIconRes)this.pageIcons.get(this.findTabFor(pageItem));
        if (pageIcon != null) {
            this.getNavView().getMenu().findItem(pageIcon.getId()).setIcon(ViewUtils.getDrawable(IntentHelper.getAppContext(), pageIcon.getActiveIcon()));
        }

    }

    private final BottomNavigationView getNavView() {
        return (BottomNavigationView)this.navView$delegate.getValue();
    }

    /**
     * Scans the tabs in HashMap order and returns the first whose list contains pageItem. A
     * destination listed under no tab, such as NONE, falls back to HOME, and every result is a key
     * of pageIcons.
     */
    private final Destination findTabFor(Destination pageItem) {
        Iterator iterator = this.pageTabs.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Destination key = (Destination)entry.getKey();
            List tabItems = (List)entry.getValue();
            if (tabItems.contains(pageItem)) {
                return key;
            }
        }

        return Destination.HOME;
    }

    /**
     * On the first switchTo, currentPage is NONE, which findTabFor maps to HOME, so HOME's icon is
     * set inactive just before switchTo sets it active again.
     */
    private final void setInactiveIcon(Destination pageItem) {
        NavigationIconRes pageIcon = (NavigationIconRes)this.pageIcons.get(this.findTabFor(pageItem));
        if (pageIcon != null) {
            this.getNavView().getMenu().findItem(pageIcon.getId()).setIcon(ViewUtils.getDrawable(IntentHelper.getAppContext(), pageIcon.getInactiveIcon()));
        }

    }

    private final void setupNav() {
        this.getNavView().setOnNavigationItemSelectedListener(this.onItemSelected);
        // A null tint list leaves the drawables in their own colors, so the swapped icons show as
        // drawn.
        this.getNavView().setItemIconTintList(null);
        this.switchTo(Destination.HOME);
    }

    /**
     * Chooses by the exact destination, not its tab: only HOME gets colorLowN, so HOME_ALL_ISSUE
     * and HOME_ALL_ARTICLE take colorLowV like every other value.
     */
    private final void updateStatusBar(Destination pageItem) {
        Window window = mode.getActivity().getWindow();
        int intColor;
        switch (pageItem) {
            case HOME:
                intColor = app.core.ViewUtils.INSTANCE.getColorById(ColorIds.colorLowN);
                break;
            case ACCOUNT:
            case QUANOLOR:
            case LIBRARY:
            case ARTICLE:
            default:
                int primaryDarkColor = app.core.ViewUtils.INSTANCE.getColorById(ColorIds.colorLowV);
                intColor = primaryDarkColor;
                break;
        }
        window.setStatusBarColor(intColor);
    }

    private final void switchTo(Destination pageItem) {
        // Re-selecting the visible tab only notifies its fragment
        if (this.currentPage == pageItem) {
            Fragment frag = mode.getFragment(pageItem);
            // A fragment that isn't added or has no view falls through to the full hide-and-show
            // transaction below, like any other switch.
            if (frag.isAdded() && frag.getView() != null) {
                BaseResumeFragment resumeFragment = frag instanceof BaseResumeFragment ? (BaseResumeFragment)frag : null;
                if (resumeFragment != null) {
                    resumeFragment.onSetup();
                }

                return;
            }
        }

        // Must run before currentPage is overwritten, since it dims the icon of the page being
        // left.
        this.setInactiveIcon(this.currentPage);
        FragmentTransaction transaction = mode.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AttrIds.attrLowA, AttrIds.attrLowB);
        Iterable fragments = mode.getActivity().getSupportFragmentManager().getFragments();
        Intrinsics.checkNotNullExpressionValue(fragments, "getFragments(...)");
        // The matching fragments are collected here first, then each is hidden in the second
        // loop.
        Collection containerFragments = new ArrayList();
        Iterator iterator = fragments.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            Fragment it = (Fragment)element;
            // Only fragments placed in containerId are hidden; added fragments elsewhere in the
            // activity keep their visibility.
            if (it.isAdded() && it.getId() == containerId) {
                containerFragments.add(element);
            }
        }

        iterator = containerFragments.iterator();

        while(iterator.hasNext()) {
            transaction.hide((Fragment)iterator.next());
        }

        // getFragment must not return null. An added fragment is shown, and any other is
        // added to containerId. Returning the same instance for a destination therefore
        // keeps it from being added twice.
        Fragment fragment = mode.getFragment(pageItem);
        if (fragment.isAdded()) {
            transaction.show(fragment).commit();
        } else {
            transaction.add(containerId, fragment).commit();
        }

        this.rememberTab(pageItem);
        this.currentPage = pageItem;
        this.setActiveIcon(pageItem);
        this.updateStatusBar(this.currentPage);
    }

    /**
     * Records pageItem as the last page of every tab whose list contains it; the do-while skips
     * tabs that don't. A destination in no list, such as NONE, records nothing.
     */
    private final void rememberTab(Destination pageItem) {
        Iterator iterator = this.pageTabs.entrySet().iterator();

        while(true) {
            Map.Entry entry;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                entry = (Map.Entry)iterator.next();
            } while(!((List)entry.getValue()).contains(pageItem));

            this.lastPages.put((Destination)entry.getKey(), pageItem);
        }
    }

    /**
     * Goes straight to switchTo without consulting lastPages, so navigate(HOME) opens HOME even if
     * HOME_ALL_ISSUE was last seen under that tab.
     */
    public final void navigate(Destination pageItem) {
        Intrinsics.checkNotNullParameter(pageItem, "pageItem");

        this.switchTo(pageItem);
    }


    private static final Unit navigateAccount(BottomNavController controller, Map.Entry item) {
        Destination updatedItem = (Destination)controller.lastPages.get(item.getKey());
        if (updatedItem == null) {
            updatedItem = (Destination)item.getKey();
        }

        controller.switchTo(updatedItem);
        return Unit.INSTANCE;
    }

    /**
     * Finds the tab whose icon id equals the tapped item's id and returns true, which lets the
     * view mark the item selected; an id matching no tab returns false. ACCOUNT is reached only
     * through runIfLoggedIn, while other tabs switch at once.
     */
    private static final boolean onNavItemSelected(BottomNavController controller, MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        Iterator icons = controller.pageIcons.entrySet().iterator();

        while(icons.hasNext()) {
            Object element = icons.next();
            Map.Entry entry = (Map.Entry)element;
            NavigationIconRes icon = (NavigationIconRes) entry.getValue();
            if (icon.getId() == item.getItemId()) {
                if (entry.getKey() == Destination.ACCOUNT) {
                    AuthHelper.INSTANCE.runIfLoggedIn(controller.mode.getActivity(), () -> {
                        return navigateAccount(controller, entry);
                    });
                } else {
                    // Example: after visiting HOME_ALL_ARTICLE and then LIBRARY, tapping HOME
                    // finds HOME_ALL_ARTICLE here and reopens it. Tapping the tab already shown
                    // yields the current page, so switchTo takes its re-select path.
                    Destination updatedItem = (Destination)controller.lastPages.get(entry.getKey());
                    if (updatedItem == null) {
                        updatedItem = (Destination)entry.getKey();
                    }

                    controller.switchTo(updatedItem);
                }

                return true;
            }
        }

        return false;
    }
}
