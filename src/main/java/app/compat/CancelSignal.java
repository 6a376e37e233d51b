/*
 * Guards a one-time cancellation: cancel flips the state under the object's lock, then runs the
 * registered listener and any held platform signal outside the lock. A cancelInProgress flag with
 * wait/notifyAll lets setOnCancelListener block until those callbacks finish. A listener
 * registered after cancellation is run at once.
 */
package app.compat;

import android.os.CancellationSignal;

public final class CancelSignal {

   private boolean cancelInProgress;
   private Object cancellationSignal;
   private boolean cancelled;
   private OnCancelListener onCancelListener;

   /**
    * Must be called while holding this object's lock because it calls wait. It loops until
    * cancel's finally block clears the flag.
    */
   private void awaitCancelInProgress() {
         while (cancelInProgress) {
             try {
                 this.wait();
             }
             catch (InterruptedException e) { }
         }
   }

   public void cancel() {
         OnCancelListener listener;
         Object signal;

         synchronized (this) {
             // Repeated calls return here, so cancel runs its callbacks at most once.
             if (cancelled) {
                 return;
             }
             cancelled = true;
             cancelInProgress = true;
             listener = this.onCancelListener;
             signal = this.cancellationSignal;
         }

         try {
             if (listener != null) {
                 listener.onCancel();
             }
             if (signal != null) {
                 ((CancellationSignal)signal).cancel();
             }
         }
         finally {
               // The flag is cleared in finally so that waiters are released even if a callback
               // throws.
               synchronized (this) {
                  cancelInProgress = false;
                  notifyAll();
               }

         }
   }

   public boolean isCancelled() {
         synchronized (this) {
             return cancelled;
         }
   }

   public void setOnCancelListener(OnCancelListener listener) {
         synchronized (this) {
             awaitCancelInProgress();
             // Setting the same listener again is a no-op, so it is not invoked a second time.
             if (this.onCancelListener == listener) {
                 return;
             }
             this.onCancelListener = listener;
             // The new listener fires only when the signal is already cancelled and the listener
             // is non-null. Like in cancel, it fires outside the lock.
             if (!cancelled || listener == null) {
                 return;
             }
         }
         listener.onCancel();
   }

   public interface OnCancelListener {
      public void onCancel();
   }
}
