/*
 * Defines a Binder interface with a single one-way call that delivers a result code and an
 * optional Bundle across processes. Stub is the receiving side: it decodes incoming parcels and
 * calls onReceiveResult. Proxy is the sending side: it encodes the same fields in the same order
 * and transacts without waiting for a reply. asInterface picks between the two.
 */
package ipc.result;

public interface IResultReceiver extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IResultReceiver
  {
    /**
     * Both sides write and check this token, so changing it breaks calls between builds that
     * disagree on it.
     */
    private static final java.lang.String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an ipc.result.IResultReceiver interface,
     * generating a proxy if needed.
     */
    public static ipc.result.IResultReceiver asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A binder living in this process returns the Stub itself, so calls skip parceling entirely.
      android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ipc.result.IResultReceiver))) {
        return ((ipc.result.IResultReceiver)iin);
      }
      // A remote binder is wrapped in a Proxy that turns each call into a transaction.
      return new ipc.result.IResultReceiver.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the framework's interface query with the descriptor and no further data.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onReceiveResult:
        {
          // Rejects a parcel whose interface token differs from this descriptor before any
          // argument is read.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          android.os.Bundle _arg1;
          // The int flag written by Proxy tells whether a Bundle follows: 1 means yes, 0 means the
          // result data is null.
          if ((0!=data.readInt())) {
            _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.onReceiveResult(_arg0, _arg1);
          return true;
        }
        default:
        {
          // Unknown codes fall through to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements ipc.result.IResultReceiver
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      @Override public void onReceiveResult(int resultCode, android.os.Bundle resultData) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(resultCode);
          if ((resultData!=null)) {
            _data.writeInt(1);
            resultData.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // FLAG_ONEWAY makes transact return without waiting, which is why no reply parcel is
          // passed.
          mRemote.transact(Stub.TRANSACTION_onReceiveResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          // The parcel is returned to the pool even if writing or transacting throws.
          _data.recycle();
        }
      }
    }
    /**
     * Proxy sends this code and onTransact switches on it, so both must use the same value.
     */
    static final int TRANSACTION_onReceiveResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void onReceiveResult(int resultCode, android.os.Bundle resultData) throws android.os.RemoteException;
}
