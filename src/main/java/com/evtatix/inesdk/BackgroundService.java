/*
 * Defines a Binder interface for a background service, with hand-written IPC plumbing for both
 * ends. ServiceStub is the receiving side: it unpacks each transaction from a Parcel and calls the
 * matching abstract method. Its private Proxy is the calling side: it packs arguments in the same
 * order and sends them through the remote IBinder. Callers obtain an instance through asInterface,
 * which returns the local object in-process and a Proxy otherwise. The two getters wait for a
 * reply, while start, stop and the two callback calls are sent one-way.
 */
package com.evtatix.inesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BackgroundService extends IInterface {
	public int getState() throws RemoteException;
	public int getStatus() throws RemoteException;
	public void start(ConnectConfig config, int smallIcon, String activityName, String title, String content, String channelId) throws RemoteException;
	public void stop() throws RemoteException;
	public void registerCallback(IIneServiceCallback cb) throws RemoteException;
	public void unregisterCallback(IIneServiceCallback cb) throws RemoteException;

    public static abstract class ServiceStub extends Binder implements BackgroundService {
		/**
		 * Every Proxy call writes this token and enforceInterface in onTransact checks it, so both
		 * sides must use the identical value or incoming calls are rejected.
		 */
		private static final String DESCRIPTOR = "com.evtatix.inesdk.IIneService";
		/**
		 * These codes are the wire identifiers shared by Proxy and onTransact. They cover 1 to 6
		 * in no table order, so a new method needs a value unused on both sides.
		 */
		static final int TRANSACTION_GETSTATUS = 1;
		static final int TRANSACTION_GETSTATE = 2;
		static final int TRANSACTION_REGISTERCALLBACK = 4;
		static final int TRANSACTION_START = 5;
		static final int TRANSACTION_STOP = 6;
		static final int TRANSACTION_UNREGISTERCALLBACK = 3;
    	
	    /**
	     * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
	     * find it when the binder lives in the same process.
	     */
	    public ServiceStub() {
	        attachInterface( this, DESCRIPTOR);
	    }
	    
	    /**
	     * Returns null for a null binder and the object itself for a local binder; any other
	     * binder is wrapped in a Proxy that marshals each call.
	     */
	    public static BackgroundService asInterface(IBinder obj) {
	        if (obj == null) {
	            return null;
	        }
	        IInterface iin = obj.queryLocalInterface( DESCRIPTOR);
	        if (( iin != null) && ( iin instanceof BackgroundService)) {
	            return ( BackgroundService) iin;
	        }
	        return new Proxy(obj);
	    }
	    
	    public IBinder asBinder() {
	        return this;
	    }
	    
	    @ Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	            throws RemoteException {
	        // Each case checks the interface token, reads arguments in exactly the order Proxy
	        // wrote them, then calls the implementation. Codes not listed fall through to Binder's
	        // own handling.
	        switch ( code) {
	        case INTERFACE_TRANSACTION: {
	            reply.writeString( DESCRIPTOR);
	            return true;
	        }
	        case TRANSACTION_GETSTATUS: {
	            data.enforceInterface(DESCRIPTOR);
	            int _result = this.getStatus();
	            // A synchronous caller reads the exception header before the int, so
	            // writeNoException must come first.
	            reply.writeNoException();
	            reply.writeInt(_result);
	            return true;
	        }
	        case TRANSACTION_GETSTATE: {
	            data.enforceInterface(DESCRIPTOR);
	            int _result = this.getState();
	            reply.writeNoException();
	            reply.writeInt(_result);
	            return true;
	        }
	        case TRANSACTION_REGISTERCALLBACK: {
	            data.enforceInterface(DESCRIPTOR);
	            IIneServiceCallback _arg0;
	            // A null binder yields a null callback, which is passed to registerCallback as is.
	            _arg0 = IIneServiceCallback.ProxyCallback.asInterface(data.readStrongBinder());
	            this.registerCallback(_arg0);
	            return true;
	        }
	        case TRANSACTION_START: {
	            data.enforceInterface(DESCRIPTOR);
	            ConnectConfig _arg0;
	            // A leading int marks whether a ConnectConfig follows, with 0 meaning null,
	            // mirroring the 1 or 0 that Proxy.start writes.
	            if ((0 != data.readInt())) {
	            	_arg0 = ConnectConfig.CREATOR.createFromParcel(data);
	            } else {
	            	_arg0 = null;
	            }
	            int _arg1;
	            // After the config come the icon id and four strings (activity name, title,
	            // content, channel id), read in this sequence.
	            _arg1 = data.readInt();
	            String _arg2;
	            _arg2 = data.readString();
	            String _arg3;
	            _arg3 = data.readString();
	            String _arg4;
	            _arg4 = data.readString();
	            String _arg5;
	            _arg5 = data.readString();
	            this.start(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
	            return true;
	        }
	        case TRANSACTION_STOP: {
	            data.enforceInterface(DESCRIPTOR);
	            this.stop();
	            return true;
	        }
	        case TRANSACTION_UNREGISTERCALLBACK: {
	            data.enforceInterface(DESCRIPTOR);
	            IIneServiceCallback _arg0;
	            _arg0 = IIneServiceCallback.ProxyCallback.asInterface(data.readStrongBinder());
	            this.unregisterCallback(_arg0);
	            return true;
	        }
	        }
	        return super.onTransact( code, data, reply, flags);
	    }
	    
	    private static class Proxy implements BackgroundService {
	        private IBinder remote;

	        Proxy(IBinder remote) {
	            this.remote = remote;
	        }
	        
	        public IBinder asBinder() {
	            return remote;
	        }
	        
	        /**
	         * This is a blocking round trip: readException rethrows any exception the service
	         * reported before the int is read. Both parcels are recycled even when transact
	         * throws.
	         */
	        public int getState() throws RemoteException {
	            Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            int result;
	            try {
	                data.writeInterfaceToken( DESCRIPTOR);
	                remote.transact( BackgroundService.ServiceStub.TRANSACTION_GETSTATE, data, reply, 0);
	                reply.readException();
	                result = reply.readInt();
	            } finally {
	                reply.recycle();
	                data.recycle();
	            }
	            return result;
	        }
	        
	        public int getStatus() throws RemoteException {
	            Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            int result;
	            try {
	                data.writeInterfaceToken( DESCRIPTOR);
	                remote.transact( BackgroundService.ServiceStub.TRANSACTION_GETSTATUS, data, reply, 0);
	                reply.readException();
	                result = reply.readInt();
	            } finally {
	                reply.recycle();
	                data.recycle();
	            }
	            return result;
	        }
	        
	        /**
	         * Sent with flag 1 (one-way) and no reply parcel, so this returns without waiting and
	         * service-side errors are not reported back.
	         */
	        public void start(ConnectConfig vconfig, int smallIcon, String activityName, String title, String content, String channelId) throws RemoteException {
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken( DESCRIPTOR);
	                // The presence marker is followed by the config's own writeToParcel output,
	                // which CREATOR.createFromParcel reads on the receiving side.
	                if ((vconfig != null)) {
	                    data.writeInt(1);
	                    vconfig.writeToParcel(data, 0);
	                } else {
	                    data.writeInt(0);
	                }
	                data.writeInt(smallIcon);
	                data.writeString(activityName);
	                data.writeString(title);
	                data.writeString(content);
	                data.writeString(channelId);
	                remote.transact( BackgroundService.ServiceStub.TRANSACTION_START, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }
	        
	        public void stop() throws RemoteException {
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken( DESCRIPTOR);
	                remote.transact( BackgroundService.ServiceStub.TRANSACTION_STOP, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }
	        
	        public void registerCallback(IIneServiceCallback cb) throws RemoteException {
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken( DESCRIPTOR);
	                // A null callback is sent as a null binder rather than failing here.
	                data.writeStrongBinder(((cb != null)) ? (cb.asBinder()) : (null));
	                remote.transact( BackgroundService.ServiceStub.TRANSACTION_REGISTERCALLBACK, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }
	        
	        public void unregisterCallback(IIneServiceCallback cb) throws RemoteException {
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken( DESCRIPTOR);
	                data.writeStrongBinder(((cb != null)) ? (cb.asBinder()) : (null));
	                remote.transact(ServiceStub.TRANSACTION_UNREGISTERCALLBACK, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }
	    }
    }
}
