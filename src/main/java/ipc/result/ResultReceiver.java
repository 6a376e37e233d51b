package ipc.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable
{
    final boolean oneWay;
    final Handler handler;

    IResultReceiver receiver;

    public static final Creator<ResultReceiver> CREATOR = new Creator<>()
    {
        @Override public ResultReceiver createFromParcel(Parcel in)
        {
            return new ResultReceiver(in);
        }

        @Override public ResultReceiver[] newArray(int size)
        {
            return new ResultReceiver[size];
        }
    };

    /**
     * An unparceled instance wraps the sender's binder in a proxy and has no handler.
     */
    ResultReceiver(Parcel in)
    {
        oneWay = false;
        handler = null;
        receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    /**
     * Override to receive result.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData)
    {
        // nothing
    }

    /**
     * {@inheritDoc}
     *
     * @return always 0.
     */
    @Override public int describeContents()
    {
        return 0;
    }

    /**
     * Write the receiver's binder to the given Parcel.
     *
     * @param parcel  the dest object.
     * @param flags   unused.
     */
    @Override public void writeToParcel(Parcel parcel, int flags)
    {
        // The lock makes concurrent writes share one CallbackStub, so every parcel carries the
        // same binder. An unparceled instance passes its proxy's remote binder onward.
        synchronized (this) {
            if (receiver == null) {
                receiver = new CallbackStub();
            }
            IBinder binder = receiver.asBinder();
            parcel.writeStrongBinder(binder);
        }
    }

    /**
     * Carries one result so it can be delivered later on the handler's thread.
     */
    class ResultRunnable implements Runnable
    {
        final int resultCode;
        final Bundle resultData;

        /**
         * Create a new instance.
         *
         * @param resultCode  the result code received.
         * @param resultData  the bundle received.
         */
        ResultRunnable(int resultCode, Bundle resultData)
        {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        /**
         * Trigger the result.
         */
        @Override public void run()
        {
            onReceiveResult(resultCode, resultData);
        }
    }

    class CallbackStub extends IResultReceiver.Stub
    {
        /**
         * {@inheritDoc}
         *
         * @param resultCode  the result code received.
         * @param resultData  the bundle received.
         */
        @Override public void onReceiveResult(int resultCode, Bundle resultData)
        {
            // With no handler, the override runs on the binder thread that delivered the call.
            // Otherwise it is posted to the handler's thread.
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }
}
