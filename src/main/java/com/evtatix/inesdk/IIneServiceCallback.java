package com.evtatix.inesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIneServiceCallback extends IInterface {
	public void onError(int errcode, String errmsg) throws RemoteException;
	public void onResult(int status, String result) throws RemoteException;
	public void onReport(String uptime, String downtime, String bpmnt, String bpmon, long speedup, long speedown, long disconnectmonth, long total) throws RemoteException;

	public static abstract class ProxyCallback extends Binder implements IIneServiceCallback {
		private static final String DESCRIPTOR = "com.evtatix.inesdk.IIneServiceCallback";
		static final int TRANSACTION_ONERROR = 2;
		static final int TRANSACTION_ONREPORT = 3;
		static final int TRANSACTION_ONRESULT = 1;
		
	    public ProxyCallback() {
	    	attachInterface(this, DESCRIPTOR);
	    }
	    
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
	        case TRANSACTION_ONREPORT: {
	            data.enforceInterface(DESCRIPTOR);
	            String uptime = data.readString();
	            String dowtime = data.readString();
	            String bpmnt = data.readString();
	            String bpmon = data.readString();
	            long speedup = data.readLong();
	            long speeddown = data.readLong();
	            long disconnectmonth = data.readLong();
	            long total = data.readLong();
	            this.onReport(uptime, dowtime, bpmnt, bpmon, speedup, speeddown, disconnectmonth, total);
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
	                remote.transact(ProxyCallback.TRANSACTION_ONERROR, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }

	        public void onResult(int status, String prepared_shared_key) throws RemoteException {
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                data.writeInt(status);
	                data.writeString(prepared_shared_key);
	                remote.transact(ProxyCallback.TRANSACTION_ONRESULT, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }

	        public void onReport(String uptime, String downtime, String bpmnt, String bpmon, long speedup, long speeddown, long disconnectmonth, long total)
					throws RemoteException {
	            Parcel data = Parcel.obtain();
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                data.writeString(uptime);
	                data.writeString(downtime);
	                data.writeString(bpmnt);
	                data.writeString(bpmon);
	                data.writeLong(speedup);
	                data.writeLong(speeddown);
	                data.writeLong(disconnectmonth);
	                data.writeLong(total);
	                remote.transact(ProxyCallback.TRANSACTION_ONREPORT, data, null, 1);
	            } finally {
	                data.recycle();
	            }
	        }
	    }
	}
}
