/*
 * Gives one shared entry point for account actions such as login, sign-up and password changes,
 * each forwarded unchanged to an AuthRepository owned by the instance. Companion.get creates the
 * instance on first use under a lock on the class and returns the same object until clear drops
 * it; run calls clear. The next get then builds a new instance with a new AuthRepository. Each
 * method returns whatever the data source returns for the Continuation, which may be the coroutine
 * suspension marker rather than a result.
 */
package co.drasalix.gallara.ramen.model;

import app.core.DeferredAction;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RamenRepository extends DeferredAction {
    public static final Companion Companion = new Companion(null);
    private static RamenRepository instance = null;
    /**
     * Created together with the repository, so it lives exactly as long as this instance.
     */
    private final AuthRepository dataSource = new AuthRepository();

    @Override
    public void run() {
        Companion.clear();
    }

    public final Object forgotPassword(String emailOrUserName, Continuation continuation) {
        return this.dataSource.forgotPassword(emailOrUserName, continuation);
    }

    public final Object login(String emailOrUserName, String password, Continuation continuation) {
        return this.dataSource.login(emailOrUserName, password, continuation);
    }

    public final Object resetPassword(String token, String password, String passwordConfirmation, Continuation continuation) {
        return this.dataSource.resetPassword(token, password, passwordConfirmation, continuation);
    }

    public final Object resetPasswordWhenLogin(String oldPassword, String newPassword, Continuation continuation) {
        return this.dataSource.resetPasswordWhenLogin(oldPassword, newPassword, continuation);
    }

    public final Object setPassword(String token, String password, Continuation continuation) {
        return this.dataSource.setPassword(token, password, continuation);
    }

    public final Object signUp(String username, String email, Continuation continuation) {
        return this.dataSource.signUp(username, email, continuation);
    }

    public static final class Companion {
        private Companion() {
        }

        public final RamenRepository get() {
            // Reads the field once without locking. The synchronized block repeats the check so
            // concurrent first calls create only one instance.
            RamenRepository instance2 = RamenRepository.instance;
            if (instance2 == null) {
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

        public final void clear() {
            // Callers that still hold the old instance can keep using it; only later get calls see
            // a new one.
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
