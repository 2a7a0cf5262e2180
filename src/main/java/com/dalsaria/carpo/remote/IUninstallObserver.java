/*
 * Defines the Binder contract through which another process is told how an uninstall task ended:
 * uninstalled, cancelled or failed, each call carrying strings for a package name and key, plus a
 * failure type on failure. Stub is the receiving side: it checks the interface token, reads the
 * string arguments in order and calls the abstract callbacks. Proxy is the sending side: it writes
 * the token and arguments into a Parcel and transacts one-way. asInterface picks between them, so
 * a caller in the same process talks to the object directly and others get a Proxy. The order in
 * which Proxy writes strings must match the order in which Stub reads them.
 */
package com.dalsaria.carpo.remote;

public interface IUninstallObserver extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    static abstract class Stub extends android.os.Binder implements IUninstallObserver {
        /**
         * Token written by Proxy and checked by Stub, so both sides must use this exact string or
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.dalsaria.carpo.remote.IUninstallObserver";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IUninstallObserver interface,
         * generating a proxy if needed.
         */
        public static IUninstallObserver asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder was attached in this process under the same
            // descriptor, as the Stub constructor does.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUninstallObserver))) {
                return ((IUninstallObserver) iin);
            }
            // A binder from another process is wrapped so calls are marshalled through transact.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query so a caller can learn which
                    // interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onUninstalled: {
                    // Parcel.enforceInterface throws a SecurityException when the token at the
                    // head of the parcel is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Read in the order Proxy.onUninstalled writes them: the first string, then
                    // the second.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onUninstalled(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onCancel(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    // Failure calls carry a third string, read last because Proxy.onFailed writes
                    // it last.
                    _arg2 = data.readString();
                    this.onFailed(_arg0, _arg1, _arg2);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets 0, 1 and 2 from FIRST_CALL_TRANSACTION; sender and receiver must agree
         * on this numbering.
         */
        static final int TRANSACTION_onUninstalled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onCancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        private static class Proxy implements IUninstallObserver {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onUninstalled(java.lang.String packageName, java.lang.String key) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(key);
                    // FLAG_ONEWAY with a null reply parcel: transact returns without waiting for
                    // the receiver to run the callback, so nothing comes back from it.
                    mRemote.transact(Stub.TRANSACTION_onUninstalled, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onCancel(java.lang.String packageName, java.lang.String key) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_onCancel, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(java.lang.String packageName, java.lang.String key, java.lang.String failerType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(key);
                    _data.writeString(failerType);
                    // Same one-way pattern as above, with the third string appended last to match
                    // Stub's read order.
                    mRemote.transact(Stub.TRANSACTION_onFailed, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public void onUninstalled(java.lang.String packageName, java.lang.String key) throws android.os.RemoteException;

    public void onCancel(java.lang.String packageName, java.lang.String key) throws android.os.RemoteException;

    public void onFailed(java.lang.String packageName, java.lang.String key, java.lang.String failerType) throws android.os.RemoteException;
}
