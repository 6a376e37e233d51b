/*
 * Relays ViewPager2 scroll progress to a CustomIndicatorTabLayout. On each onPageScrolled call it
 * stores the page index and the fractional offset through the layout's static setters. It then
 * invalidates the layout so the indicator redraws at that spot.
 */
package co.drasalix.gallara.baseui.view;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Callback for monitoring events about page scrolling in the associated
 * {@link CustomIndicatorTabLayout}.
 */
public final class IndicatorPageCallback extends ViewPager2.OnPageChangeCallback {
    final CustomIndicatorTabLayout tabLayout;

    IndicatorPageCallback(CustomIndicatorTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        CustomIndicatorTabLayout.setIndicatorPosition(tabLayout, position);
        CustomIndicatorTabLayout.setIndicatorOffset(tabLayout, positionOffset);
        tabLayout.invalidate();
    }
}
