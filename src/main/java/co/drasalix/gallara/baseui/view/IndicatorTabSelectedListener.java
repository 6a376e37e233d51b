package co.drasalix.gallara.baseui.view;

import com.google.android.material.tabs.TabLayout;

/**
 * A {@link TabLayout.OnTabSelectedListener} that links the associated {@link
 * CustomIndicatorTabLayout}.
 */
public final class IndicatorTabSelectedListener implements TabLayout.OnTabSelectedListener {
    /**
     * Layout whose indicator this listener moves when a tab is selected.
     */
    final CustomIndicatorTabLayout tabLayout;

    IndicatorTabSelectedListener(CustomIndicatorTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // no-op
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // no-op
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only follows tab selection when no pager drives the indicator
        if (CustomIndicatorTabLayout.getViewPager2(tabLayout) == null
                && CustomIndicatorTabLayout.getViewPager(tabLayout) == null && tab != null) {
            int position = tab.getPosition();
            // Only the position is set here; the stored offset is not touched before the redraw.
            CustomIndicatorTabLayout.setIndicatorPosition(tabLayout, position);
            tabLayout.invalidate();
        }
    }
}
