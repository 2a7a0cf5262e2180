/*
 * Defines the callback interface a background service uses to push errors, results and traffic
 * reports back to its client, using the same Binder pattern in the reverse direction.
 * ProxyCallback is the receiving base class a client extends: it decodes each transaction and
 * invokes onError, onResult or onReport. Its private Proxy is what the service holds, and it
 * marshals those calls into Parcels. Every call is sent one-way, so the sender neither waits for
 * the receiver nor learns of its failures.
 */
package com.evtatix.inesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIneServiceCallback extends IInterface {
	public void onError(int errcode, String errmsg) throws RemoteException;
	public void onResult(int status, String result) throws RemoteException;
	public void onReport(String sendRate, String recvRate, String sendRateAvg, String recvRateAvg, long sendTotal, long recvTotal, long sendPacketTotal, long recvPacketTotal) throws RemoteException;

	public static abstract class ProxyCallback extends Binder implements IIneServiceCallback {
		/**
		 * Each Proxy call writes this token and onTransact checks it with enforceInterface, so it
		 * must match on both sides.
		 */
		private static final String DESCRIPTOR = "com.evtatix.inesdk.IIneServiceCallback";
		/**
		 * Codes 1 to 3 identify the callbacks on the wire and must stay the same in Proxy and
		 * onTransact.
		 */
		static final int TRANSACTION_ONERROR = 2;
		static final int TRANSACTION_ONREPORT = 3;
		static final int TRANSACTION_ONRESULT = 1;
		
	    public ProxyCallback() {
	    	attachInterface(this, DESCRIPTOR);
	    }
	    
	    /**
	     * A null binder gives null, and a binder registered in this process returns the callback
	     * itself. Any other binder is wrapped in a Proxy.
	     */
	    public static IIneServiceCallback asInterface(IBinder obj) {
	        if (obj == null) {
	            return null;
	        }
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        if (iin!=null && iin instanceof IIneServiceCallback) {
	            return (IIneServiceCallback)iin;
	        }
	        return new Proxy(obj);
	    }
	    
	    public IBinder asBinder() {
	        return this;
	    }
	    
	    /**
	     * No case writes to reply, because every Proxy call is one-way and passes no reply parcel.
	     */
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        switch (code){
	        case INTERFACE_TRANSACTION: {
	            reply.writeString(DESCRIPTOR);
	            return true;
	        }
	        case TRANSACTION_ONERROR:{
	            data.enforceInterface(DESCRIPTOR);
	            int _arg0 = data.readInt();
	            String _arg1 = data.readString();
	            this.onError(_arg0, _arg1);
	            return true;
	        }
	        case TRANSACTION_ONRESULT:{
	            data.enforceInterface(DESCRIPTOR);
	            int _arg0 = data.readInt();
	            String _arg1 = data.readString();
	            this.onResult(_arg0, _arg1);
	            return true;
	        }
	        // Four strings then four longs are read in the exact order Proxy.onReport writes them.
	        // Reordering either side shifts every later field.
	        case TRANSACTION_ONREPORT: {
	            data.enforceInterface(DESCRIPTOR);
	            String sendRate = data.readString();
	            String recvRate = data.readString();
	            String sendRateAvg = data.readString();
	            String recvRateAvg = data.readString();
	            long sendTotal = data.readLong();
	            long recvTotal = data.readLong();
	            long sendPacketTotal = data.readLong();
	            long recvPacketTotal = data.readLong();
	            this.onReport(sendRate, recvRate, sendRateAvg, recvRateAvg, sendTotal, recvTotal, sendPacketTotal, recvPacketTotal);
	            return true;
	        }
	        }
	        return super.onTransact(code, data, reply, flags);
	    }
	    
	    private static class Proxy implements IIneServiceCallback {
	        private IBinder remote;
	        
	        Proxy(IBinder remoteObject) {
	            remote = remoteObject;
	        }
	        public IBinder asBinder() {
	            return remote;
	        }
	        
	        public void onError(int errcode, String errmsg) throws RemoteException{
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                data.writeInt(errcode);
	                data.writeString(errmsg);
	                // Flag 1 makes the call one-way: it returns once queued, and exceptions in the
	                // receiver are not propagated back.
	                remote.transact(ProxyCallback.TRANSACTION_ONERROR, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }

	        public void onResult(int status, String result) throws RemoteException {
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                data.writeInt(status);
	                data.writeString(result);
	                remote.transact(ProxyCallback.TRANSACTION_ONRESULT, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }

	        public void onReport(String sendRate, String recvRate, String sendRateAvg, String recvRateAvg, long sendTotal, long recvTotal, long sendPacketTotal, long recvPacketTotal)
					throws RemoteException {
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                data.writeString(sendRate);
	                data.writeString(recvRate);
	                data.writeString(sendRateAvg);
	                data.writeString(recvRateAvg);
	                data.writeLong(sendTotal);
	                data.writeLong(recvTotal);
	                data.writeLong(sendPacketTotal);
	                data.writeLong(recvPacketTotal);
	                remote.transact(ProxyCallback.TRANSACTION_ONREPORT, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }
	    }
	}
}
