package co.drasalix.gallara.ramen.model;

import app.core.DeferredAction;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Lazily built singleton. Each method forwards its arguments, in order, to the one AuthRepository
 * created with this instance and returns that call's result or suspension marker.
 */
public final class RamenRepository extends DeferredAction {
    public static final Companion Companion = new Companion(null);
    private static RamenRepository instance = null;
    private final AuthRepository dataSource = new AuthRepository();

    @Override
    public void run() {
        // Clears the singleton. The next Companion.get builds a new instance with a new
        // AuthRepository.
        Companion.clear();
    }

    public final Object deleteBook(String str, Continuation continuation) {
        return this.dataSource.forgotPassword(str, continuation);
    }

    public final Object updateBookFile(String str, String str2, Continuation continuation) {
        return this.dataSource.login(str, str2, continuation);
    }

    public final Object updateBookPaths(String str, String str2, String str3, Continuation continuation) {
        return this.dataSource.resetPassword(str, str2, str3, continuation);
    }

    public final Object updatePurchase(String str, String str2, Continuation continuation) {
        return this.dataSource.resetPasswordWhenLogin(str, str2, continuation);
    }

    public final Object updateReadProgress(String str, String str2, Continuation continuation) {
        return this.dataSource.setPassword(str, str2, continuation);
    }

    public final Object updateBookStatus(String str, String str2, Continuation continuation) {
        return this.dataSource.signUp(str, str2, continuation);
    }

    public static final class Companion {
        private Companion() {
        }

        public final RamenRepository get() {
            RamenRepository instance2 = RamenRepository.instance;
            if (instance2 == null) {
                // Locks on the class object and checks again, so concurrent first calls get the
                // same instance.
                synchronized (RamenRepository.class) {
                    instance2 = RamenRepository.instance;
                    if (instance2 == null) {
                        instance2 = new RamenRepository();
                        RamenRepository.setInstance(instance2);
                    }
                }
            }
            return instance2;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Existing references stay usable after this; only later get() calls are affected.
         */
        public final void clear() {
            RamenRepository.setInstance(null);
        }
    }

    public static final RamenRepository getInstance() {
        return Companion.get();
    }

    public static final void setInstance(RamenRepository ramenRepository) {
        instance = ramenRepository;
    }
}
