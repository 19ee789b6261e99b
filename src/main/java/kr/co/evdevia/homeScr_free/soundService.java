/*
 * Defines a Binder IPC contract with a single call, playSound(index, volume, vibrate). The
 * implementing side subclasses Stub, whose onTransact decodes incoming parcels and calls
 * playSound. asInterface gives callers the local object when it lives in their own process, or
 * otherwise wraps the binder in Proxy, which writes the arguments into a Parcel. Proxy and
 * onTransact must write and read the fields in the same order.
 */
package kr.co.evdevia.homeScr_free;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface soundService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements soundService 
    {
        private static final String DESCRIPTOR = "kr.co.evdevia.homeScr_free.soundService";
        /** Construct the stub and attach it to the interface. */
        public Stub() 
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /** Cast an IBinder object into a soundService interface, generating a proxy if needed. */
        public static soundService asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds an object only for a binder in the same process, so those
            // calls skip marshalling.
            if (iin != null && iin instanceof soundService)
                return ((soundService)iin);
            return new Proxy(obj);
        }
        public IBinder asBinder() 
        {
            return this;
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
        {
            switch (code) 
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers the standard Binder query for this interface's descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
	           case TRANSACTION_playSound:
	           {
	        	   	// Rejects parcels whose leading interface token, written first by the proxy,
	        	   	// doesn't match DESCRIPTOR.
	        	   	data.enforceInterface(DESCRIPTOR);
	               int _index = data.readInt();
	               float _volumn = data.readFloat();
	               // The boolean travels as an int: the proxy writes 1 for true and 0 for false.
	               boolean _vibrate = data.readInt() != 0;
	               this.playSound(_index, _volumn, _vibrate);
	               reply.writeNoException();
	               return true;
	           }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        /* Implement the interface kr.co.evdevia.homeScr_free.soundService */
        private static class Proxy implements soundService 
        {
            private IBinder mRemote;
            Proxy(IBinder remote) 
            {
                mRemote = remote;
            }
            public IBinder asBinder() 
            {
                return mRemote;
            }
            public String getInterfaceDescriptor() 
            {
                return DESCRIPTOR;
            }
            
	        @Override
	        public void playSound(int _index, float volumn, boolean vibrate) throws RemoteException {
	           Parcel _data = Parcel.obtain();
	           Parcel _reply = Parcel.obtain();
	           try {
	               _data.writeInterfaceToken(DESCRIPTOR);
	               _data.writeInt(_index);
	               _data.writeFloat(volumn);
	               _data.writeInt((vibrate)?1:0);
	               mRemote.transact(Stub.TRANSACTION_playSound, _data, _reply, 0);
	               // Throws on the caller's side any exception the remote side recorded in the
	               // reply.
	               _reply.readException();
	           } finally {
	               // Both pooled parcels go back in finally, even when transact throws.
	               _reply.recycle();
	               _data.recycle();
	           }
	        }
        }
        /**
         * The code is the first user offset; another method would need FIRST_CALL_TRANSACTION + 1.
         */
        static final int TRANSACTION_playSound = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public void playSound(int _index, float volumn, boolean vibrate ) throws RemoteException;
}
