/*
 * Base view model that turns ProgressEvents results into callbacks and HomeEvent notifications. A
 * Success hands its data or control to a caller action. A Loading carrying an error goes to
 * handleError, which posts the error message to errorMessages, or triggers successEvents when the
 * error is a SilentException. handleResult deals with one result and handleResults with a list,
 * where any non-Success entry blocks the success action.
 */
package app.ui;

import app.events.HomeEvent;
import app.result.ProgressEvents;
import app.events.SilentException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class BaseViewModel extends AndroidViewModel {
  /**
   * Receives error message strings from handleError.
   */
  private final HomeEvent errorMessages;
  /**
   * Triggered instead of an error message when the error is a SilentException.
   */
  private final HomeEvent successEvents;

  public BaseViewModel(Application application) {
    super(application);

    this.errorMessages = new HomeEvent();
    this.successEvents = new HomeEvent();
  }

  public final HomeEvent getErrorMessages() {
    return this.errorMessages;
  }

  public final HomeEvent getSuccessEvents() {
    return this.successEvents;
  }

  protected void handleError(ProgressEvents.Loading loading) {
    Throwable th = loading.getError();
    // A SilentException counts as success for observers, so no message is posted.
    if (th instanceof SilentException) {
      this.successEvents.trigger();
    } else {
      this.errorMessages.post(loading.getError().getMessage());
    }
  }

  protected final void handleResult(ProgressEvents progressEvents, Function1 successAction) {
    if (progressEvents instanceof ProgressEvents.Success) {
      successAction.invoke(((ProgressEvents.Success) progressEvents).getData());
    } else if (!(progressEvents instanceof ProgressEvents.Loading)) {
      // An Error result falls through with no action; any other subclass besides Success, Loading
      // and Error throws NoWhenBranchMatchedException.
      if (!(progressEvents instanceof ProgressEvents.Error)) {
        throw new NoWhenBranchMatchedException();
      }
    } else {
      handleError((ProgressEvents.Loading) progressEvents);
    }
  }

  // Invokes successAction only if every result is a Success; otherwise hands the first Loading entry, if any, to handleError.
  protected final void handleResults(List result, Function0 function0) {
    // An empty list skips the scan and runs function0 directly.
    if (!Objects.nonNull(result) || !result.isEmpty()) {
      Iterator iterator = result.iterator();
      while (iterator.hasNext()) {
        Object next = iterator.next();
        if (!(next instanceof ProgressEvents.Success)) {
          // Restarts from the beginning and takes the first Loading in the whole list, which need
          // not be the non-Success entry just found.
          Iterator it2 = result.iterator();
          Object loading = null;
          while (true) {
            if (!it2.hasNext()) {
              break;
            }
            Object next2 = it2.next();
            if (next2 instanceof ProgressEvents.Loading) {
              loading = next2;
              break;
            }
          }
          ProgressEvents.Loading loading2 = loading instanceof ProgressEvents.Loading ? (ProgressEvents.Loading) loading : null;
          if (loading2 != null) {
            handleError(loading2);
            return;
          }
          // With no Loading present, for example only Error entries, the method returns without
          // calling function0 or reporting anything.
          return;
        }
      }
    }
    function0.invoke();
  }

  // Set to true while a request started with finished {} runs, then back to false.
  private final HomeEvent<Boolean> loading = new HomeEvent<>();

  public final HomeEvent<Boolean> getLoading() {
    return this.loading;
  }
}
