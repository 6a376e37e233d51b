/*
 * Shared service that sends and fetches reading and survey data through a SurveyRecordRepository
 * it owns. Companion.get creates the single instance on first use under a lock on the Companion
 * object. run drops it, so the next get starts over with a fresh repository. The post methods
 * report completion as Unit once the repository returns, but pass the suspension marker straight
 * through so the coroutine machinery can resume the caller later.
 */
package co.drasalix.gallara.ramen.model;

import app.core.DeferredAction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RamenSyncService extends DeferredAction {
    public static final Companion Companion = new Companion(null);
    private static RamenSyncService instance = null;
    private final SurveyRecordRepository repository = new SurveyRecordRepository();

    /**
     * Public constructor taking a Kotlin marker argument, which Companion.get uses to reach the
     * private one.
     */
    public RamenSyncService(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private RamenSyncService() {
    }

    @Override
    public void run() {
        instance = null;
    }

    public static final class Companion {
        private Companion() {
        }

        public final RamenSyncService get() {
            RamenSyncService instance2 = RamenSyncService.instance;
            if (instance2 == null) {
                // Locks on the Companion object, not on the class as RamenRepository does. The
                // inner check stops two threads from creating two instances.
                synchronized (this) {
                    instance2 = RamenSyncService.instance;
                    if (instance2 == null) {
                        instance2 = new RamenSyncService(null);
                        RamenSyncService.setInstance(instance2);
                    }
                }
            }
            return instance2;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final RamenSyncService getInstance() {
        return Companion.get();
    }

    public static final void setInstance(RamenSyncService ramenSyncService) {
        instance = ramenSyncService;
    }

    public final Object syncAll(Continuation continuation) {
        // Returns the repository's result as it is, unlike the other two methods, which replace a
        // finished result with Unit.
        return repository.getSurveyStatus(continuation);
    }

    public final Object syncPending(Continuation continuation) {
        Object postSurveyStatus = repository.postSurveyStatus(continuation);
        // Any result other than the suspension marker, including a value the repository returned,
        // is replaced with Unit.
        if (postSurveyStatus == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return postSurveyStatus;
        }
        return Unit.INSTANCE;
    }

    public final Object saveProgress(int readingId, int i2, Continuation continuation) {
        // readingId and i2 are forwarded in order, and the result is handled the same way as in
        // syncPending.
        Object postReadingRecord = repository.postReadingRecord(readingId, i2, continuation);
        if (postReadingRecord == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return postReadingRecord;
        }
        return Unit.INSTANCE;
    }
}
