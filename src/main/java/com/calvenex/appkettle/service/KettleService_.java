/*
 * Written by hand in the form the aidl tool generates for the AIDL interface
 * interface KettleService_ { void startService(); void stopService(); }
 */
package com.calvenex.appkettle.service;

public interface KettleService_ extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.calvenex.appkettle.service.KettleService_ {
		/**
		 * The proxy writes this string as its interface token and enforceInterface checks it, so
		 * both processes must share it.
		 */
		private static final java.lang.String DESCRIPTOR = "com.calvenex.appkettle.service.KettleService_";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.calvenex.appkettle.service.KettleService_ interface,
		 * generating a proxy if needed.
		 */
		public static com.calvenex.appkettle.service.KettleService_ asInterface(android.os.IBinder obj) {
			// No binder gives no interface.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A binder from this process already is the stub, so it is returned and calls skip
			// parceling.
			if (((iin != null) && (iin instanceof com.calvenex.appkettle.service.KettleService_))) {
				return ((com.calvenex.appkettle.service.KettleService_) iin);
			}
			// A remote binder is wrapped in a Proxy that sends each call with transact.
			return new com.calvenex.appkettle.service.KettleService_.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Returns only the descriptor, with no method run.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_startService: {
				// Calls startService only when the parcel carries this interface's token.
				data.enforceInterface(DESCRIPTOR);
				this.startService();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopService: {
				data.enforceInterface(DESCRIPTOR);
				this.stopService();
				reply.writeNoException();
				return true;
			}
			}
			// Any other code is left to Binder.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.calvenex.appkettle.service.KettleService_ {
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
			public void startService() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 means the caller waits for the remote startService to finish.
					mRemote.transact(Stub.TRANSACTION_startService, _data, _reply, 0);
					// Throws here any exception the remote side reported.
					_reply.readException();
				} finally {
					// Recycling in finally returns both parcels even if transact or readException
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void stopService() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides.
		 */
		static final int TRANSACTION_startService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_stopService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public void startService() throws android.os.RemoteException;

	public void stopService() throws android.os.RemoteException;
}
