/*
 * Supplies the fragments for a banner carousel. A caller passes a list of BannerItem values and an
 * id offset to setItems, which replaces the list and triggers a refresh. The pager then asks
 * getCount, getItemId and getItem for each position. getItem turns each item into a footer, blank
 * or banner fragment. Because getItemPosition reports every page as changed, each refresh rebuilds
 * the pages from the current list.
 */
package app.home.ui;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import app.compat.BundleBuilder;
import app.home.banner.BannerFragment;
import app.home.banner.BlankFragment;
import app.home.banner.FooterFragment;
import app.navigation.BaseResumeFragment;
import co.gallara.datamodel.model.banner.Banner;
import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class BannerPagerAdapter extends FragmentPagerAdapter {
    private final List items;
    private int idOffset;

    public BannerPagerAdapter(FragmentManager fragmentManager) {
        // Behavior 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // page in view is resumed and the others stay started.
        super(fragmentManager, 1);
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.items = new ArrayList();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        // -2 is POSITION_NONE. After notifyDataSetChanged every existing page is removed and
        // recreated, so a new list never keeps fragments built for the old one.
        return -2;
    }

    @Override
    public float getPageWidth(int position) {
        // With two or more pages, each page takes 85% of the pager width so the next page peeks
        // in. A single page fills the whole width.
        if (getCount() > 1) {
            return 0.85f;
        }
        return 1.0f;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags its fragments by this id, so a new offset gives new ids and
        // fragments from an earlier list are not reused. For example, offset 1000 at position 2
        // gives 1002.
        return this.idOffset + position;
    }

    @Override
    public BaseResumeFragment getItem(int position) {
        BannerItem bannerItem = (BannerItem) this.items.get(position);
        if (Intrinsics.areEqual(bannerItem, BannerItem.Footer.INSTANCE)) {
            return new FooterFragment();
        }
        if (Intrinsics.areEqual(bannerItem, BannerItem.Blank.INSTANCE)) {
            return new BlankFragment();
        }
        // Footer and Blank are singletons and are matched by equality above. Any item that is not
        // a NormalBanner either reaches this throw.
        if (!(bannerItem instanceof BannerItem.NormalBanner)) {
            throw new NoWhenBranchMatchedException();
        }
        BannerFragment bannerFragment = new BannerFragment();
        // The banner is stored under the "banner" argument key, for BannerFragment to read.
        bannerFragment.setArguments(BundleBuilder.createBundle(TuplesKt.to("banner", ((BannerItem.NormalBanner) bannerItem).getBanner())));
        return bannerFragment;
    }

    public final void setItems(List list, int idOffset) {
        Intrinsics.checkNotNullParameter(list, "data");
        // The entries are copied into this adapter's own list, so later changes to the caller's
        // list don't reach the pager until setItems is called again.
        this.items.clear();
        this.items.addAll(list);
        this.idOffset = idOffset;
        notifyDataSetChanged();
    }

    /**
     * Closed set of page kinds: the private constructor limits subclasses to the three nested
     * here.
     */
    public abstract static class BannerItem {
        private BannerItem() {
        }

        public static final class Footer extends BannerItem {
            public static final Footer INSTANCE = new Footer();

            private Footer() {
                super(null);
            }
        }

        public static final class NormalBanner extends BannerItem {
            private final Banner banner;

            public NormalBanner(Banner banner2) {
                super(null);
                Intrinsics.checkNotNullParameter(banner2, "banner");
                this.banner = banner2;
            }

            public final Banner getBanner() {
                return this.banner;
            }

            /**
             * Two NormalBanners are equal when their banners are equal, which matches hashCode
             * below.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof NormalBanner)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.banner, ((NormalBanner) obj).banner)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return this.banner.hashCode();
            }

            @Override
            public String toString() {
                return "Normal(banner=" + this.banner + ")";
            }
        }

        public static final class Blank extends BannerItem {
            public static final Blank INSTANCE = new Blank();

            private Blank() {
                super(null);
            }
        }

        public BannerItem(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
