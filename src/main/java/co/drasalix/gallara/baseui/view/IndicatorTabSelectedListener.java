package co.drasalix.gallara.baseui.view;

import com.google.android.material.tabs.c_2;

/**
 * A {@link c_2.d_2} that links the associated {@link
 * CustomIndicatorTabLayout}.
 */
public final class IndicatorTabSelectedListener implements c_2.d_2 {
    /**
     * Layout whose indicator this listener moves when a tab is selected.
     */
    final CustomIndicatorTabLayout tabLayout;

    IndicatorTabSelectedListener(CustomIndicatorTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void a(c_2.g_2 tab) {
        // no-op
    }

    @Override
    public void b(c_2.g_2 tab) {
        // no-op
    }

    @Override
    public void c(c_2.g_2 tab) {
        // Only follows tab selection when no pager drives the indicator
        if (CustomIndicatorTabLayout.getViewPager2(tabLayout) == null
                && CustomIndicatorTabLayout.getViewPager(tabLayout) == null && tab != null) {
            int position = tab.g();
            // Only the position is set here; the stored offset is not touched before the redraw.
            CustomIndicatorTabLayout.setIndicatorPosition(tabLayout, position);
            tabLayout.invalidate();
        }
    }
}
