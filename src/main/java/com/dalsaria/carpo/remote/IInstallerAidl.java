package com.dalsaria.carpo.remote;

/**
 * Hand-written AIDL interface of RemoteInstallerService: install and uninstall for other
 * processes, with their observers.
 */
public interface IInstallerAidl extends android.os.IInterface {

    static abstract class Stub extends android.os.Binder implements IInstallerAidl {
        private static final String DESCRIPTOR = "com.dalsaria.carpo.remote.IInstallerAidl";
        static final int TRANSACTION_install = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_uninstall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registGlobalInstallerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unregistGlobalInstallerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IInstallerAidl asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInstallerAidl) {
                return (IInstallerAidl) iin;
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
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_install:
                    data.enforceInterface(DESCRIPTOR);
                    this.install(data.readString(), data.readString(), data.readString(), data.readInt() != 0,
                            IInstallObserver.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_uninstall:
                    data.enforceInterface(DESCRIPTOR);
                    this.uninstall(data.readString(), data.readString(), data.readInt() != 0,
                            IUninstallObserver.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_registGlobalInstallerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.registGlobalInstallerCallback(IInstallerObserver.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregistGlobalInstallerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregistGlobalInstallerCallback();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IInstallerAidl {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, android.os.Parcel _data) throws android.os.RemoteException {
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            private android.os.Parcel start() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            @Override
            public void install(String key, String url, String packageName, boolean isSilence, IInstallObserver callback) throws android.os.RemoteException {
                android.os.Parcel _data = start();
                _data.writeString(key);
                _data.writeString(url);
                _data.writeString(packageName);
                _data.writeInt(isSilence ? 1 : 0);
                _data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(Stub.TRANSACTION_install, _data);
            }

            @Override
            public void uninstall(String key, String packageName, boolean isSilence, IUninstallObserver callback) throws android.os.RemoteException {
                android.os.Parcel _data = start();
                _data.writeString(key);
                _data.writeString(packageName);
                _data.writeInt(isSilence ? 1 : 0);
                _data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(Stub.TRANSACTION_uninstall, _data);
            }

            @Override
            public void registGlobalInstallerCallback(IInstallerObserver callback) throws android.os.RemoteException {
                android.os.Parcel _data = start();
                _data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(Stub.TRANSACTION_registGlobalInstallerCallback, _data);
            }

            @Override
            public void unregistGlobalInstallerCallback() throws android.os.RemoteException {
                call(Stub.TRANSACTION_unregistGlobalInstallerCallback, start());
            }
        }
    }

    void install(String key, String url, String packageName, boolean isSilence, IInstallObserver callback) throws android.os.RemoteException;

    void uninstall(String key, String packageName, boolean isSilence, IUninstallObserver callback) throws android.os.RemoteException;

    void registGlobalInstallerCallback(IInstallerObserver callback) throws android.os.RemoteException;

    void unregistGlobalInstallerCallback() throws android.os.RemoteException;
}
