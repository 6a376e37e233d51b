/*
 * Holds the state of a bookshelf screen. It fetches all books from the purchase repository, marks
 * downloaded ones as complete and sorts them. It then publishes a list with an optional
 * continue-reading entry followed by year sections. Download progress for listed books arrives
 * through LiveData streams merged into one mediator whose value is a deferred action, so
 * handleState runs only when an observer of that mediator invokes it. A success reloads the whole
 * list, an error writes progress into the book, and loading fires a refresh event. refresh must
 * have published a list before reloadItems can attach any stream.
 */
package app.bookshelf;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.book.BookDownloader;
import app.core.AuthHelper;
import app.core.IntentHelper;
import app.core.UserPreferences;
import app.events.HomeEvent;
import app.result.ProgressEvents;
import app.items.ListItem;
import co.drasalix.gallara.ramen.datamodel.Book;
import app.model.PromoBook;
import co.gallara.datamodel.model.plan.Plan;
import app.navigation.StyleIds;

import co.drasalix.gallara.ramen.model.PlanRepository2;
import co.drasalix.gallara.ramen.model.PurchaseRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BookViewModel extends AndroidViewModel {
    private final PurchaseRepository bookRepository;

    private final MutableLiveData<List<Book>> bookLiveData;
    private final HomeEvent<List<ListItem>> bookList = new HomeEvent<>();

    /**
     * Merges every download stream added by observeBook and updateBook. As with any
     * MediatorLiveData, its sources are observed only while it has an active observer, so no state
     * change arrives until the UI observes it and runs each posted action.
     */
    private final MediatorLiveData<Function0<Unit>> sources = new MediatorLiveData<>();

    /**
     * Fired by refresh when the user is not logged in, in place of loading books.
     */
    private final HomeEvent<Object> loading = new HomeEvent<>();
    private final MutableLiveData<List<Plan>> planLiveData;
    /**
     * Fired by handleState when a download reports Loading.
     */
    private final HomeEvent<Object> refreshEvent = new HomeEvent<>();

    public BookViewModel(Application app, PurchaseRepository bookRepository, PlanRepository2 planRepository) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(bookRepository, "bookRepository");
        Intrinsics.checkNotNullParameter(planRepository, "planRepository");
        this.bookRepository = bookRepository;
        this.bookLiveData = bookRepository.getResultLiveData();
        this.planLiveData = planRepository.getPlanLiveData();
    }

    private final void observeBook(Book book) {
        // A null stream means there is nothing to observe for this book, so no source is added.
        LiveData flow = BookDownloader.Companion.observeBook(book);
        if (flow == null) {
            return;
        }
        MediatorLiveData<Function0<Unit>> sourceData = sources;
        // Each emission is wrapped rather than handled here, so the state change happens only when
        // the mediator's observer invokes the posted action.
        Function1 observer = event -> onBookResult(this, book, (ProgressEvents) event);
        sourceData.addSource(flow, new FunctionObserver(observer));
    }

    private static final Unit onBookResult(BookViewModel viewModel, Book book, ProgressEvents event) {
        // Replaces the mediator's value with a closure that carries both the event and the book,
        // so the observer can apply it later.
        viewModel.sources.setValue(() -> applyBookResult(viewModel, event, book));
        return Unit.INSTANCE;
    }

    private static final Unit applyBookResult(BookViewModel viewModel, ProgressEvents event, Book book) {
        Intrinsics.checkNotNull(event);
        viewModel.handleState(event, book);
        return Unit.INSTANCE;
    }

    // Marks downloaded books as fully read, then sorts by progress, year and month, all descending.
    private final List sortBooks(List list) {
        Collection books = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Object item : list) {
            Book book = (Book) item;
            Book downloaded;
            // A downloaded book gets progress 100 in place, which changes the Book object itself.
            // For example, a downloaded book at 30 from 2020 then sorts before an undownloaded one
            // at 80 from 2023.
            if (BookDownloader.Companion.isDownloaded(book.getLocalUrl())) {
                downloaded = book;
            } else {
                downloaded = null;
            }
            if (downloaded != null) {
                downloaded.getProgress().set(100);
                book = downloaded;
            }
            books.add(book);
        }
        // The innermost comparator decides first: progress, then year through
        // ThenByOrderComparator, then month through ThenByPageComparator.
        return CollectionsKt.sortedWith(books, new ThenByPageComparator(new ThenByOrderComparator(new ItemComparator())));
    }

    private static final Unit publishBookResult(BookViewModel viewModel, Book book, ProgressEvents event) {
        viewModel.sources.setValue(() -> applyBookState(viewModel, event, book));
        return Unit.INSTANCE;
    }

    private static final Unit applyBookState(BookViewModel viewModel, ProgressEvents event, Book book) {
        Intrinsics.checkNotNull(event);
        viewModel.handleState(event, book);
        return Unit.INSTANCE;
    }

    private final List buildGroupedItems(List list) {
        List items = new ArrayList();
        // The LinkedHashMap only collects books per year; the order of its keys plays no part,
        // because the keys are sorted below.
        Map groups = new LinkedHashMap();
        for (Object element : list) {
            Object key = ((Book) element).getYear();
            Object obj = groups.get(key);
            if (obj == null) {
                ArrayList arrayList = new ArrayList();
                groups.put(key, arrayList);
                obj = arrayList;
            }
            ((List) obj).add(element);
        }
        // Headers come out newest year first, as sortBooks ordered the years.
        // Within a year, books keep their sorted order.
        for (Object yearKey : CollectionsKt.sortedDescending(groups.keySet())) {
            int year = ((Number) yearKey).intValue();
            List yearBooks = (List) groups.get(Integer.valueOf(year));
            if (yearBooks != null) {
                // Example: books from 2021 and 2023 yield header 2023 and its books, then header
                // 2021 and its books.
                items.add(new ListItem.HeaderItem(String.valueOf(year)));
                Collection bookItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(yearBooks, 10));
                for (Object yearBook : yearBooks) {
                    bookItems.add(new ListItem.BookItem((Book) yearBook));
                }
                items.addAll(bookItems);
            }
        }
        return items;
    }

    // Puts the promoted book first under its own header, then the rest grouped by year.
    private final List buildItems(List list) {
        List items = new ArrayList();
        // Only one promoted book is looked up; a null result means none is stored, so no continue
        // section is built.
        PromoBook promo = UserPreferences.instance.getPromoBook();
        int promoIndex = -1;
        if (promo == null) {
            promoIndex = -1;
        } else {
            int index = 0;
            Iterator iterator = list.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    promoIndex = -1;
                    break;
                }
                Object item = iterator.next();
                // The first book whose id matches wins; if none matches, promoIndex stays -1 and
                // the continue section is skipped.
                if (((Book) item).getId() == promo.getBookId()) {
                    promoIndex = index;
                    break;
                }
                index = index + 1;
            }
        }
        if (promoIndex >= 0) {
            items.add(new ListItem.HeaderItem(IntentHelper.getStringRes(StyleIds.continueTitle)));
            // remove takes the promoted book out of the caller's list so it does not appear again
            // under its year, which requires a mutable list; loadItems supplies one with
            // toMutableList. Example: a promoted book at index 2 of five gives one continue item
            // and four books grouped by year.
            items.add(new ListItem.ContinueItem((Book) list.remove(promoIndex)));
        }
        // If the promoted book was the only one, no year headers follow it.
        if (list.size() > 0) {
            items.addAll(buildGroupedItems(list));
        }
        return items;
    }

    private final void loadItems() {
        ProgressEvents result = bookRepository.getAllBooks();
        // Any result other than Success leaves the published list unchanged.
        if (result instanceof ProgressEvents.Success) {
            bookList.setValue(buildItems(CollectionsKt.toMutableList((Collection) sortBooks((List) ((ProgressEvents.Success) result).getData()))));
        }
    }

    /**
     * Runs from the deferred actions in sources, with the book whose download emitted the state.
     */
    private final void handleState(ProgressEvents state, Book book) {
        if (state instanceof ProgressEvents.Success) {
            // A success rebuilds the entire list from the repository rather than updating the one
            // book.
            loadItems();
        } else if (state instanceof ProgressEvents.Error) {
            // An error still carries a progress value, which goes into the book's progress holder;
            // the list itself is not republished here.
            book.getProgress().set(((ProgressEvents.Error) state).getProgress());
        } else if (state instanceof ProgressEvents.Loading) {
            this.refreshEvent.call();
        } else {
            // Any other ProgressEvents subtype throws, so a new subtype needs its own branch here.
            throw new NoWhenBranchMatchedException();
        }
    }

    public final void reloadItems() {
        // Does nothing until loadItems has published a list. Header items are passed over, and
        // both book and continue entries get a stream.
        List value = (List) this.bookList.getValue();
        if (value != null) {
            for (Object item : value) {
                if (item instanceof ListItem.BookItem) {
                    observeBook(((ListItem.BookItem) item).getBook());
                } else if (item instanceof ListItem.ContinueItem) {
                    observeBook(((ListItem.ContinueItem) item).getBook());
                }
            }
        }
    }

    public final void updateBook(Book book) {
        Intrinsics.checkNotNullParameter(book, "book");
        // Unlike observeBook, this always builds a new downloader for the book and adds its stream
        // without a null check; results follow the same deferred path.
        LiveData observed = new BookDownloader(book).observe();
        MediatorLiveData<Function0<Unit>> sourceData = this.sources;
        Function1 observer = event -> publishBookResult(this, book, (ProgressEvents) event);
        sourceData.addSource(observed, new FunctionObserver(observer));
    }

    public final MutableLiveData<List<Book>> getBookLiveData() {
        return this.bookLiveData;
    }

    public final MediatorLiveData<Function0<Unit>> getSources() {
        return this.sources;
    }

    public final HomeEvent<Object> getLoading() {
        return this.loading;
    }

    public final MutableLiveData<List<Plan>> getPlanLiveData() {
        return this.planLiveData;
    }

    public final HomeEvent<Object> getRefreshEvent() {
        return this.refreshEvent;
    }

    public final HomeEvent<List<ListItem>> getBookList() {
        return this.bookList;
    }

    public final void refresh() {
        // Logged-out users get the loading event and the repository is never queried.
        if (!AuthHelper.INSTANCE.isLoggedIn()) {
            this.loading.call();
            return;
        }
        loadItems();
    }
}
