/*
 * Draws a drawable set by the caller as the tab indicator from dispatchDraw, using
 * indicatorPosition and indicatorOffset to place it between the selected tab and the next one. The
 * constructor sets the built-in indicator's height to zero and registers a tab-selected listener.
 * setupWithViewPager2 registers a page callback, and both the listener and the callback receive
 * this layout. The package-private static accessors give code in this package access to the
 * position, the offset and the pagers.
 */
package co.drasalix.gallara.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that draws its own indicator drawable under the selected tab, sliding with a pager's scroll
 * when one drives it, else jumping to the tab selected.
 */
public class CustomIndicatorTabLayout extends TabLayout {
    private Drawable indicatorDrawable;
    private int indicatorPosition;
    private float indicatorOffset;
    private ViewPager viewPager;
    private ViewPager2 viewPager2;

    public CustomIndicatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectedTabIndicatorHeight(0);
        addOnTabSelectedListener(new IndicatorTabSelectedListener(this));
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
        invalidate();
    }

    @Override
    public void setupWithViewPager(ViewPager pager) {
        super.setupWithViewPager(pager);
        viewPager = pager;
    }

    /** Lets the pager's scroll move the indicator. */
    public void setupWithViewPager2(ViewPager2 pager) {
        viewPager2 = pager;
        pager.registerOnPageChangeCallback(new IndicatorPageCallback(this));
    }

    static void setIndicatorPosition(CustomIndicatorTabLayout layout, int position) {
        layout.indicatorPosition = position;
    }

    static void setIndicatorOffset(CustomIndicatorTabLayout layout, float offset) {
        layout.indicatorOffset = offset;
    }

    static ViewPager getViewPager(CustomIndicatorTabLayout layout) {
        return layout.viewPager;
    }

    static ViewPager2 getViewPager2(CustomIndicatorTabLayout layout) {
        return layout.viewPager2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The first child is taken to be the strip that holds one view per tab. With no drawable,
        // no strip, or a position past the last tab, nothing extra is drawn.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (indicatorDrawable == null || strip == null || indicatorPosition >= strip.getChildCount()) {
            return;
        }
        View tab = strip.getChildAt(indicatorPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // getChildAt returns null past the last tab, so the indicator never interpolates on the
        // last tab. With a tab at 0..100, the next at 100..250 and offset 0.4, the indicator spans
        // 40..160.
        View next = strip.getChildAt(indicatorPosition + 1);
        if (next != null && indicatorOffset > 0f) {
            left += (next.getLeft() - left) * indicatorOffset;
            right += (next.getRight() - right) * indicatorOffset;
        }
        // A drawable with no intrinsic height (-1) still gets one pixel, and the bounds sit on the
        // bottom edge.
        int height = Math.max(indicatorDrawable.getIntrinsicHeight(), 1);
        indicatorDrawable.setBounds((int) left, getHeight() - height, (int) right, getHeight());
        indicatorDrawable.draw(canvas);
    }
}
