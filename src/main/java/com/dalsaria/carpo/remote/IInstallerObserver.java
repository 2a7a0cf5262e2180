/*
 * Carries install and uninstall results across processes through Binder. A caller holds an
 * IInstallerObserver from Stub.asInterface: in the same process that is the Stub itself, otherwise
 * a Proxy that writes the arguments into a Parcel and sends them as a one-way transaction. On the
 * receiving side Stub.onTransact reads the Parcel back and calls the matching method. Each reader
 * must take the values in the exact order and types that Proxy.send wrote them, or the arguments
 * shift.
 */
package com.dalsaria.carpo.remote;

/**
 * Hand-written AIDL interface: every install and uninstall result, for one global listener.
 */
public interface IInstallerObserver extends android.os.IInterface {

    /**
     * The receiving side: a subclass implements the four callbacks, and onTransact turns incoming
     * transactions into calls on them.
     */
    static abstract class Stub extends android.os.Binder implements IInstallerObserver {
        /**
         * Written first into every Parcel by the proxy and checked by enforceInterface on receipt,
         * so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.dalsaria.carpo.remote.IInstallerObserver";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; sender and receiver must number the
         * methods alike, or a call reaches the wrong method.
         */
        static final int TRANSACTION_onCancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onInstalled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onUninstalled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it, so in-process callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IInstallerObserver asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the Binder lives in this process, and the object is used
            // directly; otherwise it is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInstallerObserver) {
                return (IInstallerObserver) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCancel:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two strings and then an int, nonzero meaning true, matching send
                    // writing the strings before the flag.
                    this.onCancel(data.readString(), data.readString(), data.readInt() != 0);
                    return true;
                case TRANSACTION_onInstalled:
                    data.enforceInterface(DESCRIPTOR);
                    this.onInstalled(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    return true;
                case TRANSACTION_onFailed:
                    data.enforceInterface(DESCRIPTOR);
                    // No int is read here because onFailed passes a null flag, so send writes
                    // none.
                    this.onFailed(data.readString(), data.readString(), data.readString());
                    return true;
                case TRANSACTION_onUninstalled:
                    data.enforceInterface(DESCRIPTOR);
                    this.onUninstalled(data.readString(), data.readString());
                    return true;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IInstallerObserver {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the token, then each string in order, then the flag as 1 or 0 only when it is
             * not null; for example onInstalled("a", "k", "/p", true) sends token, "a", "k", "/p",
             * 1.
             */
            private void send(int code, String[] args, Boolean flag) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        _data.writeString(arg);
                    }
                    if (flag != null) {
                        _data.writeInt(flag ? 1 : 0);
                    }
                    // FLAG_ONEWAY with a null reply means transact returns without waiting for the
                    // receiver to run the method, so nothing it returns or throws comes back.
                    mRemote.transact(code, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to its pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onCancel(String packageName, String key, boolean isInstall) throws android.os.RemoteException {
                send(Stub.TRANSACTION_onCancel, new String[]{packageName, key}, isInstall);
            }

            @Override
            public void onInstalled(String packageName, String key, String path, boolean isSilence) throws android.os.RemoteException {
                send(Stub.TRANSACTION_onInstalled, new String[]{packageName, key, path}, isSilence);
            }

            @Override
            public void onFailed(String packageName, String key, String failerType) throws android.os.RemoteException {
                // A null flag makes send write no int, matching the receiver reading three strings
                // only.
                send(Stub.TRANSACTION_onFailed, new String[]{packageName, key, failerType}, null);
            }

            @Override
            public void onUninstalled(String packageName, String key) throws android.os.RemoteException {
                send(Stub.TRANSACTION_onUninstalled, new String[]{packageName, key}, null);
            }
        }
    }

    void onCancel(String packageName, String key, boolean isInstall) throws android.os.RemoteException;

    void onInstalled(String packageName, String key, String path, boolean isSilence) throws android.os.RemoteException;

    void onFailed(String packageName, String key, String failerType) throws android.os.RemoteException;

    void onUninstalled(String packageName, String key) throws android.os.RemoteException;
}
