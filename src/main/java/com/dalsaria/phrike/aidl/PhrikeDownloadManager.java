/*
 * Carries apk and file download commands across a Binder boundary. Stub is the service side:
 * onTransact reads the interface token and the arguments, calls the matching abstract method, and
 * writes any query result. Proxy is the client side: each method writes its single argument into a
 * Parcel and makes a blocking transact call. Both sides must agree on the transaction codes and on
 * the argument encodings, which are a presence flag before an entity, a typed list, or a string.
 */
package com.dalsaria.phrike.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalsaria.phrike.aidl.entity.PhrikeDownloadApkEntity;
import com.dalsaria.phrike.aidl.entity.PhrikeDownloadFileEntity;

import java.util.List;

/**
 * Hand-written AIDL interface of PhrikeDownloadBindService: apk and file downloads for a bound
 * client, which polls the query methods for progress.
 */
public interface PhrikeDownloadManager extends android.os.IInterface {

    /**
     * Extended by the service, which implements the interface methods; the Binder machinery then
     * calls onTransact with a code and a Parcel for each client call.
     */
    abstract class Stub extends android.os.Binder implements PhrikeDownloadManager {
        private static final String DESCRIPTOR = "com.dalsaria.phrike.aidl.PhrikeDownloadManager";
        /**
         * The codes must stay consecutive and in this order, because onTransact checks a range
         * from TRANSACTION_add to TRANSACTION_queryDownloadFileEntity. FIRST_CALL_TRANSACTION is
         * 1, so the codes run from 1 to 15; queryDownloadApkEntity, for example, is 8.
         */
        static final int TRANSACTION_add = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_addAll = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_pauseAll = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_cancelAll = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_queryDownloadApkEntity = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_addFile = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_pauseFile = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_pauseAllFile = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_resumeFile = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_cancelFile = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_cancelAllFile = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_queryDownloadFileEntity = IBinder.FIRST_CALL_TRANSACTION + 14;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder is local, so calls skip parceling. Otherwise it
         * wraps the binder in a Proxy. A null binder gives null.
         */
        public static PhrikeDownloadManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PhrikeDownloadManager) {
                return (PhrikeDownloadManager) iin;
            }
            // The binder lives in another process, or in-process under another descriptor, so
            // every call goes through Parcels.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Pairs with the flag that Proxy.call and onTransact write: an int 0 means null, and any
         * other value means an entity follows. Used on both sides, for request arguments and for
         * query replies.
         */
        private static <T> T read(Parcel data, android.os.Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query before the range check, because
            // INTERFACE_TRANSACTION lies outside the 1 to 15 range.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes go to Binder's default handling. For example, FIRST_CALL_TRANSACTION +
            // 15 is 16 and is rejected here.
            if (code < TRANSACTION_add || code > TRANSACTION_queryDownloadFileEntity) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks that the client wrote the same interface token that Proxy.call writes first;
            // a mismatch throws instead of misreading the data.
            data.enforceInterface(DESCRIPTOR);
            android.os.Parcelable result = null;
            switch (code) {
                case TRANSACTION_add: add(read(data, PhrikeDownloadApkEntity.CREATOR)); break;
                case TRANSACTION_addAll: addAll(data.createTypedArrayList(PhrikeDownloadApkEntity.CREATOR)); break;
                case TRANSACTION_pause: pause(read(data, PhrikeDownloadApkEntity.CREATOR)); break;
                case TRANSACTION_pauseAll: pauseAll(data.createTypedArrayList(PhrikeDownloadApkEntity.CREATOR)); break;
                case TRANSACTION_resume: resume(read(data, PhrikeDownloadApkEntity.CREATOR)); break;
                case TRANSACTION_cancel: cancel(read(data, PhrikeDownloadApkEntity.CREATOR)); break;
                case TRANSACTION_cancelAll: cancelAll(data.createTypedArrayList(PhrikeDownloadApkEntity.CREATOR)); break;
                case TRANSACTION_queryDownloadApkEntity: result = queryDownloadApkEntity(data.readString()); break;
                case TRANSACTION_addFile: addFile(read(data, PhrikeDownloadFileEntity.CREATOR)); break;
                case TRANSACTION_pauseFile: pauseFile(read(data, PhrikeDownloadFileEntity.CREATOR)); break;
                case TRANSACTION_pauseAllFile: pauseAllFile(data.createTypedArrayList(PhrikeDownloadFileEntity.CREATOR)); break;
                case TRANSACTION_resumeFile: resumeFile(read(data, PhrikeDownloadFileEntity.CREATOR)); break;
                case TRANSACTION_cancelFile: cancelFile(read(data, PhrikeDownloadFileEntity.CREATOR)); break;
                case TRANSACTION_cancelAllFile: cancelAllFile(data.createTypedArrayList(PhrikeDownloadFileEntity.CREATOR)); break;
                // Only code 15, queryDownloadFileEntity, can reach here, because the range check
                // and the cases above cover all the other codes.
                default: result = queryDownloadFileEntity(data.readString()); break;
            }
            reply.writeNoException();
            // Only the two queries send a body back: a presence flag, then the entity if there is
            // one. The void commands send only the no-exception header.
            if (code == TRANSACTION_queryDownloadApkEntity || code == TRANSACTION_queryDownloadFileEntity) {
                reply.writeInt(result != null ? 1 : 0);
                if (result != null) {
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value rather than
                    // an argument.
                    result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
            }
            return true;
        }

        /**
         * Client side used when asInterface finds no local Stub. Each method makes one synchronous
         * transaction.
         */
        private static class Proxy implements PhrikeDownloadManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one entity, one list or one id; returns the reply for the caller to read. */
            private Parcel call(int code, Object arg) throws RemoteException {
                // Returns the reply Parcel still open, so the caller owns it and must recycle it
                // after reading. The request Parcel is recycled here in finally.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The encoding is chosen by the runtime type of the argument: a query id as a
                    // string, a batch as a typed list, and a single entity or null as a flag
                    // followed by the entity. This matches readString, createTypedArrayList and
                    // read in onTransact.
                    if (arg instanceof String) {
                        _data.writeString((String) arg);
                    } else if (arg instanceof List) {
                        // The unchecked cast holds because the list overloads are declared with
                        // entity lists, which onTransact reads back with the matching CREATOR.
                        _data.writeTypedList((List<android.os.Parcelable>) arg);
                    } else {
                        _data.writeInt(arg != null ? 1 : 0);
                        if (arg != null) {
                            ((android.os.Parcelable) arg).writeToParcel(_data, 0);
                        }
                    }
                    // A flags value of 0 makes the call blocking, so it returns only after the
                    // service's onTransact has written the reply.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply. On success it
                    // consumes the header written by writeNoException, so the reply is positioned
                    // at any result.
                    _reply.readException();
                    return _reply;
                } finally {
                    _data.recycle();
                }
            }

            /**
             * For the void commands: the reply holds only the exception header, which call has
             * already checked, so it is recycled at once.
             */
            private void send(int code, Object arg) throws RemoteException {
                call(code, arg).recycle();
            }

            @Override public void add(PhrikeDownloadApkEntity e) throws RemoteException { send(Stub.TRANSACTION_add, e); }
            @Override public void addAll(List<PhrikeDownloadApkEntity> l) throws RemoteException { send(Stub.TRANSACTION_addAll, l); }
            @Override public void pause(PhrikeDownloadApkEntity e) throws RemoteException { send(Stub.TRANSACTION_pause, e); }
            @Override public void pauseAll(List<PhrikeDownloadApkEntity> l) throws RemoteException { send(Stub.TRANSACTION_pauseAll, l); }
            @Override public void resume(PhrikeDownloadApkEntity e) throws RemoteException { send(Stub.TRANSACTION_resume, e); }
            @Override public void cancel(PhrikeDownloadApkEntity e) throws RemoteException { send(Stub.TRANSACTION_cancel, e); }
            @Override public void cancelAll(List<PhrikeDownloadApkEntity> l) throws RemoteException { send(Stub.TRANSACTION_cancelAll, l); }
            @Override public void addFile(PhrikeDownloadFileEntity e) throws RemoteException { send(Stub.TRANSACTION_addFile, e); }
            @Override public void pauseFile(PhrikeDownloadFileEntity e) throws RemoteException { send(Stub.TRANSACTION_pauseFile, e); }
            @Override public void pauseAllFile(List<PhrikeDownloadFileEntity> l) throws RemoteException { send(Stub.TRANSACTION_pauseAllFile, l); }
            @Override public void resumeFile(PhrikeDownloadFileEntity e) throws RemoteException { send(Stub.TRANSACTION_resumeFile, e); }
            @Override public void cancelFile(PhrikeDownloadFileEntity e) throws RemoteException { send(Stub.TRANSACTION_cancelFile, e); }
            @Override public void cancelAllFile(List<PhrikeDownloadFileEntity> l) throws RemoteException { send(Stub.TRANSACTION_cancelAllFile, l); }

            @Override
            public PhrikeDownloadApkEntity queryDownloadApkEntity(String taskId) throws RemoteException {
                // The reply is read with the same flag-then-entity layout that onTransact writes,
                // and recycled whether or not reading succeeds.
                Parcel reply = call(Stub.TRANSACTION_queryDownloadApkEntity, taskId);
                try {
                    // Returns null when the service returned null, because onTransact then wrote
                    // flag 0.
                    return read(reply, PhrikeDownloadApkEntity.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public PhrikeDownloadFileEntity queryDownloadFileEntity(String taskId) throws RemoteException {
                Parcel reply = call(Stub.TRANSACTION_queryDownloadFileEntity, taskId);
                try {
                    return read(reply, PhrikeDownloadFileEntity.CREATOR);
                } finally {
                    reply.recycle();
                }
            }
        }
    }

    void add(PhrikeDownloadApkEntity entity) throws RemoteException;

    void addAll(List<PhrikeDownloadApkEntity> apks) throws RemoteException;

    void pause(PhrikeDownloadApkEntity apkEntity) throws RemoteException;

    void pauseAll(List<PhrikeDownloadApkEntity> apkEntities) throws RemoteException;

    void resume(PhrikeDownloadApkEntity apkEntity) throws RemoteException;

    void cancel(PhrikeDownloadApkEntity apkEntity) throws RemoteException;

    void cancelAll(List<PhrikeDownloadApkEntity> apkEntities) throws RemoteException;

    /**
     * Returns null when the service has no entity to send, because the presence flag carries a
     * null result across the process boundary.
     */
    PhrikeDownloadApkEntity queryDownloadApkEntity(String taskId) throws RemoteException;

    void addFile(PhrikeDownloadFileEntity entity) throws RemoteException;

    void pauseFile(PhrikeDownloadFileEntity fileEntity) throws RemoteException;

    void pauseAllFile(List<PhrikeDownloadFileEntity> fileEntities) throws RemoteException;

    void resumeFile(PhrikeDownloadFileEntity fileEntity) throws RemoteException;

    void cancelFile(PhrikeDownloadFileEntity fileEntity) throws RemoteException;

    void cancelAllFile(List<PhrikeDownloadFileEntity> fileEntities) throws RemoteException;

    /**
     * Same contract as the apk query: a null result comes back to the client as null.
     */
    PhrikeDownloadFileEntity queryDownloadFileEntity(String taskId) throws RemoteException;
}
