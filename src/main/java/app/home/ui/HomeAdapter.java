/*
 * Builds the rows of a home screen list in which each item reports its own view type.
 * onCreateViewHolder picks one of six holders by that type, and each holder receives its HomeItem
 * through bindItem. The holders share the adapter's HomeEvent sink: clicks on articles, the
 * QuanoLor card and text-row actions emit on it, and the shortcut and services rows pass it to
 * their own adapters. The banner holder uses the child FragmentManager for its pager fragments.
 * Rows that hold lists set up a nested RecyclerView once and only swap its items on later binds.
 */
package app.home.ui;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.billing2.BillingViewModel;
import app.billing2.HorizontalSpacingDecoration;
import app.events.HomeEvent;
import app.navigation.MenuIds;
import app.navigation.StyleIds;
import app.navigation.ViewIds;
import app.ui.ActivityUtils;
import app.ui.ViewUtils;
import app.ui.list.BaseAdapter;
import co.drasalix.gallara.ramen.features.article.preview.ArticlePreviewAdapter;
import co.drasalix.gallara.ramen.features.article.preview.ArticlePreviewItem;
import co.drasalix.gallara.ramen.features.article.preview.PreviewItemDecoration;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorDaily;
import co.gallara.datamodel.model.article.ArticlePreview;
import co.gallara.datamodel.model.banner.Banner;
import kotlin.NotImplementedError;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import viewutil.ViewExtensionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class HomeAdapter extends BaseAdapter {
    /**
     * Passed only to BannerHolder, where it hosts the banner pager's fragments.
     */
    private final FragmentManager childFragmentManager;
    /**
     * Event sink shared with the holders. Their static click handlers reach it through
     * access$getHomeEvent$p.
     */
    private final HomeEvent homeEvent;

    public HomeAdapter(HomeEvent homeEvent2, FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(homeEvent2, "homeEvent");
        Intrinsics.checkNotNullParameter(fragmentManager, "childFragmentManager");
        this.homeEvent = homeEvent2;
        this.childFragmentManager = fragmentManager;
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Type mapping: 1 is text, 3 shortcuts, 5 banners, 6 article previews, 7 services and 8
        // QuanoLor. Any other value, for example 2 or 4, throws NotImplementedError.
        if (viewType != 1) {
            if (viewType != 3) {
                if (viewType != 5) {
                    if (viewType != 6) {
                        if (viewType != 7) {
                            if (viewType == 8) {
                                return new QuanoLorHolder(parent);
                            }
                            throw new NotImplementedError("No such view defined in HomeAdapter " + viewType);
                        }
                        return new ServicesRowHolder(parent, this.homeEvent);
                    }
                    return new ArticlePreviewHolder(parent);
                }
                return new BannerHolder(parent, this.childFragmentManager);
            }
            return new ShortcutRowHolder(parent, this.homeEvent);
        }
        return new TextHolder(parent);
    }

    /**
     * Finds the first item of view type 8 and redraws it. When no such item exists,
     * -1 is turned into null and nothing is called.
     */
    public final void scrollToQuanoLor() {
        Number number;
        List<HomeItem> items = getItems();
        // Linear scan for the first index whose item has view type 8. For example, types [1, 5, 8]
        // give index 2.
        Iterator it = items.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                number = -1;
                break;
            } else if (((HomeItem) it.next()).getViewType() == 8) {
                number = Integer.valueOf(i);
                break;
            } else {
                i++;
            }
        }
        if (number.intValue() < 0) {
            number = null;
        }
        if (number != null) {
            // Only the first match is refreshed, even when several rows have type 8.
            notifyItemChanged(number.intValue());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type, so the codes that HomeItems report must be among
        // those handled in onCreateViewHolder.
        return ((HomeItem) getItems().get(position)).getViewType();
    }

    public final class ArticlePreviewHolder extends BaseAdapter.BaseViewHolder {
        public ArticlePreviewHolder(ViewGroup viewGroup) {
            super(viewGroup, MenuIds.listSection);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }

        @Override
        public void bindItem(Object item) {
            bindArticles((HomeItem) item);
        }

        public void bindArticles(HomeItem homeItem) {
            Intrinsics.checkNotNullParameter(homeItem, "data");
            View findViewById = this.itemView.findViewById(ViewIds.recyclerView);
            HomeAdapter homeAdapter = HomeAdapter.this;
            RecyclerView recyclerView = (RecyclerView) findViewById;
            // Holders are recycled, so this setup runs only on the first bind. Repeating it would
            // stack another PreviewItemDecoration onto the list on every bind.
            if (recyclerView.getAdapter() == null) {
                // Orientation 1 is vertical, and false means not reversed.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
                ArticlePreviewAdapter articlePreviewAdapter = new ArticlePreviewAdapter(new ArticleClickListener(homeAdapter));
                recyclerView.addItemDecoration(new PreviewItemDecoration());
                recyclerView.setAdapter(articlePreviewAdapter);
            }
            Object data = homeItem.getData();
            ArticlePreviewAdapter articlePreviewAdapter2 = null;
            // Data that is not a List, including null, is shown as an empty list.
            List list = data instanceof List ? (List) data : null;
            if (list == null) {
                list = CollectionsKt.emptyList();
            }
            Iterable<ArticlePreview> iterable = list;
            // Each ArticlePreview is wrapped as a FullPreviewItem. The new list is presized to the
            // source's size, or to 10 when the source is not a Collection.
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (ArticlePreview articlePreview : iterable) {
                arrayList.add(new ArticlePreviewItem.FullPreviewItem(articlePreview));
            }
            List list2 = (List) arrayList;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // The adapter is looked up on the view rather than kept in a field. The items go to
            // whichever adapter the view holds, and nothing is set if it isn't an
            // ArticlePreviewAdapter.
            if (adapter instanceof ArticlePreviewAdapter) {
                articlePreviewAdapter2 = (ArticlePreviewAdapter) adapter;
            }
            if (articlePreviewAdapter2 != null) {
                articlePreviewAdapter2.setItems(list2);
            }
        }

        /**
         * Bridges the preview list's item clicks back to the home adapter's event sink.
         */
        public final class ArticleClickListener implements ArticlePreviewAdapter.OnItemClickListener {
            final HomeAdapter adapter;

            ArticleClickListener(HomeAdapter homeAdapter) {
                this.adapter = homeAdapter;
            }

            @Override
            public void onItemClick(int articleId) {
                // Emits a PageEvent carrying the clicked article's id.
                HomeAdapter.access$getHomeEvent$p(this.adapter).emit(new BillingViewModel.BillingEvent.PageEvent(articleId));
            }
        }
    }

    public final class BannerHolder extends BaseAdapter.BaseViewHolder {
        private final FragmentManager fragmentManager;

        public BannerHolder(ViewGroup viewGroup, FragmentManager fragmentManager2) {
            super(viewGroup, MenuIds.bannerSection);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            Intrinsics.checkNotNullParameter(fragmentManager2, "childFragmentManager");
            this.fragmentManager = fragmentManager2;
        }

        /**
         * A new BannerPagerAdapter is built on every bind and replaces the previous one. The 12 dp
         * page margin separates adjacent pages.
         */
        private final void setupPager(ViewPager viewPager, List list, int idOffset) {
            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(this.fragmentManager);
            bannerPagerAdapter.setItems(list, idOffset);
            viewPager.setAdapter(bannerPagerAdapter);
            viewPager.setPageMargin(ActivityUtils.dpToPx(12));
        }

        @Override
        public void bindItem(Object item) {
            bindBanners((HomeItem) item);
        }

        /**
         * Builds the page list as the print banner, then the data's banners in order, then the
         * footer. For example, two banners in the data give four pages: print, first, second,
         * footer. Non-list data still yields the print banner and the footer.
         */
        public void bindBanners(HomeItem homeItem) {
            Intrinsics.checkNotNullParameter(homeItem, "data");
            View view = this.itemView;
            Object data = homeItem.getData();
            List list = data instanceof List ? (List) data : null;
            if (list == null) {
                list = CollectionsKt.emptyList();
            }
            List arrayList = new ArrayList();
            // Title, subtitle and button text of the built-in print banner come from string
            // resources, so they follow the device locale.
            String string = view.getContext().getString(StyleIds.printBannerTitle);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            String string2 = view.getContext().getString(StyleIds.printBannerSubtitle);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            String string3 = view.getContext().getString(StyleIds.printBannerButton);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            // The print banner is always shown first, before the banners from the data
            Banner banner = new Banner(string, string2, "android.resource://" + view.getContext().getPackageName() + "/drawable/img_home_banner_print", "https://magazine.example/print", string3, "#1C1C1E");
            arrayList.add(new BannerPagerAdapter.BannerItem.NormalBanner(banner));
            // Each data element is cast to Banner as it is iterated, so a list holding any other
            // type throws ClassCastException here.
            Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (Banner normalBanner : (List<Banner>) list) {
                arrayList2.add(new BannerPagerAdapter.BannerItem.NormalBanner(normalBanner));
            }
            arrayList.addAll((List) arrayList2);
            arrayList.add(BannerPagerAdapter.BannerItem.Footer.INSTANCE);
            View findViewById = view.findViewById(ViewIds.bannerPager);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            // The item's hashCode serves as the pager's id offset, so page ids are hash plus
            // position. A HomeItem with a different hash therefore gets fresh fragment ids instead
            // of reusing pages from an earlier item.
            setupPager((ViewPager) findViewById, arrayList, homeItem.hashCode());
        }
    }

    public final class ShortcutRowHolder extends BaseAdapter.BaseViewHolder {
        private final HomeEvent homeEvent;

        public ShortcutRowHolder(ViewGroup viewGroup, HomeEvent homeEvent2) {
            super(viewGroup, MenuIds.listSection);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            Intrinsics.checkNotNullParameter(homeEvent2, "homeEvent");
            this.homeEvent = homeEvent2;
        }

        @Override
        public void bindItem(Object item) {
            bindShortcuts((HomeItem) item);
        }

        public void bindShortcuts(HomeItem homeItem) {
            Intrinsics.checkNotNullParameter(homeItem, "data");
            RecyclerView recyclerView = (RecyclerView) this.itemView.findViewById(ViewIds.recyclerView);
            if (recyclerView.getAdapter() == null) {
                // Same once-only setup as the article row, but horizontal: orientation 0, not
                // reversed.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 0, false));
                recyclerView.addItemDecoration(new HorizontalSpacingDecoration());
                recyclerView.setAdapter(new ShortcutAdapter(this.homeEvent));
                // Touch slop 0 is RecyclerView.TOUCH_SLOP_DEFAULT.
                recyclerView.setScrollingTouchSlop(0);
            }
            Object data = homeItem.getData();
            ShortcutAdapter shortcutAdapter = null;
            // Non-list or null data becomes an empty list. Elements are not checked here;
            // ShortcutAdapter's holder casts each one to Book when it binds.
            if (!(data instanceof List)) {
                data = null;
            }
            List list2 = (List) data;
            if (list2 == null) {
                list2 = CollectionsKt.emptyList();
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof ShortcutAdapter) {
                shortcutAdapter = (ShortcutAdapter) adapter;
            }
            // Items go to the adapter found on the view. If that adapter isn't a ShortcutAdapter,
            // nothing is set.
            if (shortcutAdapter != null) {
                shortcutAdapter.setItems(list2);
            }
        }
    }

    public final class ServicesRowHolder extends BaseAdapter.BaseViewHolder {
        private final HomeEvent homeEvent;

        public ServicesRowHolder(ViewGroup viewGroup, HomeEvent homeEvent2) {
            super(viewGroup, MenuIds.listSection);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            Intrinsics.checkNotNullParameter(homeEvent2, "homeEvent");
            this.homeEvent = homeEvent2;
        }

        @Override
        public void bindItem(Object item) {
            bindServices((HomeItem) item);
        }

        public void bindServices(HomeItem homeItem) {
            Intrinsics.checkNotNullParameter(homeItem, "data");
            // Mirrors the shortcut row, with a ServicesAdapter in place of the ShortcutAdapter.
            RecyclerView recyclerView = (RecyclerView) this.itemView.findViewById(ViewIds.recyclerView);
            if (recyclerView.getAdapter() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 0, false));
                recyclerView.addItemDecoration(new HorizontalSpacingDecoration());
                recyclerView.setAdapter(new ServicesAdapter(this.homeEvent));
                recyclerView.setScrollingTouchSlop(0);
            }
            Object data = homeItem.getData();
            ServicesAdapter servicesAdapter = null;
            // Same fallback as the shortcut row: anything but a List shows as an empty row.
            if (!(data instanceof List)) {
                data = null;
            }
            List list2 = (List) data;
            if (list2 == null) {
                list2 = CollectionsKt.emptyList();
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof ServicesAdapter) {
                servicesAdapter = (ServicesAdapter) adapter;
            }
            if (servicesAdapter != null) {
                servicesAdapter.setItems(list2);
            }
        }
    }

    public final class QuanoLorHolder extends BaseAdapter.BaseViewHolder {
        public QuanoLorHolder(ViewGroup viewGroup) {
            super(viewGroup, MenuIds.quanolorSection);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }

        private static final void onQuanoLorClick$lambda$3(HomeAdapter homeAdapter, View view) {
            // Tapping the card emits a RestoreEvent. No data from the bound item goes with it.
            HomeAdapter.access$getHomeEvent$p(homeAdapter).emit(new BillingViewModel.BillingEvent.RestoreEvent());
        }

        @Override
        public void bindItem(Object item) {
            bindQuanoLor((HomeItem) item);
        }

        /**
         * Only QuanoLorDaily data is bound. For any other data, the view keeps the title and click
         * listener from its previous bind.
         */
        public void bindQuanoLor(HomeItem homeItem) {
            SpannableStringBuilder spannableStringBuilder;
            Object obj;

            Intrinsics.checkNotNullParameter(homeItem, "data");
            Object data = homeItem.getData();
            if (data instanceof QuanoLorDaily) {
                obj = data;
            } else {
                obj = null;
            }
            QuanoLorDaily quanoLorDaily = (QuanoLorDaily) obj;
            if (quanoLorDaily != null) {
                View view = this.itemView;
                view.getContext();

                spannableStringBuilder = new SpannableStringBuilder();
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The English part is sized 15 and
                // the Japanese part 14, and the true argument makes both sizes
                // density-independent.
                spannableStringBuilder.append((CharSequence) "Today's 3 Questions", new AbsoluteSizeSpan(15, true), 33);
                spannableStringBuilder.append((CharSequence) "  /  今日の3問", new AbsoluteSizeSpan(14, true), 33);
                ((TextView) view.findViewById(ViewIds.quanolorTitle)).setText(spannableStringBuilder);

                // Screen readers announce this text for the card view instead of reading its
                // children.
                view.setContentDescription("J-CLUE, Japanese Culture and Language Understanding Evaluation, Today's 3 Questions, 今日の3問");
                HomeAdapter homeAdapter = HomeAdapter.this;
                // The listener is set again on every bind that has QuanoLorDaily data.
                view.setOnClickListener(clicked -> onQuanoLorClick$lambda$3(homeAdapter, clicked));
            }
        }
    }

    public final class TextHolder extends BaseAdapter.BaseViewHolder {
        public TextHolder(ViewGroup viewGroup) {
            super(viewGroup, MenuIds.titleSection);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }

        /**
         * Runs as the setup callback for the action view. The listener is attached even when the
         * event is null, and a click then does nothing.
         */
        private final Unit configureClick(BillingViewModel.BillingEvent billingEvent, TextView textView) {
            Intrinsics.checkNotNullParameter(textView, "$this$visibleIfAndSetup");
            HomeAdapter homeAdapter = HomeAdapter.this;
            textView.setOnClickListener(view -> configureClick$lambda$1(billingEvent, homeAdapter, view));
            return Unit.INSTANCE;
        }

        private static final void configureClick$lambda$1(BillingViewModel.BillingEvent billingEvent, HomeAdapter homeAdapter, View view) {
            if (billingEvent != null) {
                HomeAdapter.access$getHomeEvent$p(homeAdapter).emit(billingEvent);
            }
        }

        @Override
        public void bindItem(Object item) {
            bindText((HomeItem) item);
        }

        public void bindText(HomeItem homeItem) {
            Intrinsics.checkNotNullParameter(homeItem, "data");
            CharSequence text = homeItem.getText();
            BillingViewModel.BillingEvent billingEvent = null;
            int i = 1;
            // Null or empty text leaves the title view untouched, so only non-empty text is
            // written.
            if (text == null || text.length() == 0) {
                text = null;
            }
            if (text != null) {
                View view = this.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "itemView");
                ViewExtensionsKt.titleText(view).setText(text);
            }
            // Only ActionItem rows carry an action; any other HomeItem yields null.
            ActionItem actionItem = homeItem instanceof ActionItem ? (ActionItem) homeItem : null;
            if (actionItem != null) {
                billingEvent = actionItem.getAction();
            }
            View view2 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view2, "itemView");
            TextView actionView = ViewExtensionsKt.actionText(view2);
            // i is the visibility flag: 1 when there is an action, 0 otherwise.
            if (billingEvent == null) {
                i = 0;
            }
            BillingViewModel.BillingEvent action = billingEvent;
            // The action view's visibility follows that flag. configureClick is passed as its
            // setup, which wires the click to this row's action.
            ViewUtils.setVisibleAndNotify(actionView, i != 0, textView -> configureClick(action, (TextView) textView));
        }
    }

    /**
     * Exposes the private event sink to the nested holders' static click handlers.
     */
    public static final HomeEvent access$getHomeEvent$p(HomeAdapter homeAdapter) {
        return homeAdapter.homeEvent;
    }
}
