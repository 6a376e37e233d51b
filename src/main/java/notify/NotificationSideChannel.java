/*
 * Carries a notification-posting call across a Binder. Proxy writes the package name, id, tag and
 * an optional Notification into a Parcel and sends transaction 1 one-way. Stub.onTransact reads
 * those fields back in the same order and calls postSideChannel on the implementation. asInterface
 * picks a local object or a Proxy for a given IBinder.
 */
package notify;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
    void postSideChannel(String pkgName, int id, String tag, Notification notification) throws RemoteException;

    public static abstract class Stub extends Binder implements NotificationSideChannel {
        public static NotificationSideChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder reports a local object of this type for the descriptor, calls go to
            // it directly and skip parceling.
            IInterface iInterfaceQueryLocalInterface = obj.queryLocalInterface("android.support.v4.app.INotificationSideChannel");
            if (iInterfaceQueryLocalInterface != null && (iInterfaceQueryLocalInterface instanceof NotificationSideChannel)) {
                return (NotificationSideChannel) iInterfaceQueryLocalInterface;
            }
            return new Proxy(obj);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Rejects a parcel whose interface token does not match the descriptor the Proxy
                // writes.
                data.enforceInterface("android.support.v4.app.INotificationSideChannel");
                String packageName = data.readString();
                int id = data.readInt();
                String tag = data.readString();
                // The int before the Notification is a presence flag that matches the 1 or 0 the
                // Proxy writes.
                Notification notification = data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null;
                postSideChannel(packageName, id, tag, notification);
                return true;
            }
            // Any code other than 1 is passed to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static NotificationSideChannel getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements NotificationSideChannel {
            /**
             * The fallback used by getDefaultImpl; while it is null, a failed transaction is not
             * retried anywhere.
             */
            public static NotificationSideChannel sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void postSideChannel(String packageName, int id, String tag, Notification notification) throws RemoteException {
                // The Parcel comes from a pool and is recycled in finally, even if a write or
                // transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    _data.writeString(packageName);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way call; fall back to the default implementation when the transaction fails.
                    if (!this.mRemote.transact(1, _data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().postSideChannel(packageName, id, tag, notification);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
