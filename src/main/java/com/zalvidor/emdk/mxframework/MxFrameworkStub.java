package com.zalvidor.emdk.mxframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Server-side half of the MxFrameworkRemote Binder interface, in the shape of
 * IMultiUserManager$Stub: a subclass supplies processXML and processXmlRequest, onTransact unpacks
 * each call for them, and asInterface gives callers the local object or a Proxy that transacts.
 */
public abstract class MxFrameworkStub extends Binder implements MxFrameworkRemote
{
    static final String DESCRIPTOR = "com.zalvidor.emdk.mxframework.MxFrameworkRemote";
    static final int TRANSACTION_processXML = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_processXmlRequest = IBinder.FIRST_CALL_TRANSACTION + 1;

    public MxFrameworkStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null, a local stub is returned as itself, and anything else is wrapped
     * in a Proxy.
     */
    public static MxFrameworkRemote asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
        if (queryLocalInterface != null && queryLocalInterface instanceof MxFrameworkRemote) {
            return (MxFrameworkRemote)queryLocalInterface;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_processXML: {
                data.enforceInterface(DESCRIPTOR);
                final String result = this.processXML(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_processXmlRequest: {
                data.enforceInterface(DESCRIPTOR);
                final String request = data.readString();
                final Map values = data.readHashMap(MxFrameworkStub.class.getClassLoader());
                final String result = this.processXmlRequest(request, values);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Client half: writes the interface token and the arguments in the order onTransact reads
     * them, and reads the reply after its exception header.
     */
    static class Proxy implements MxFrameworkRemote
    {
        private final IBinder remote;

        Proxy(final IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String processXML(final String request) throws RemoteException {
            final Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(request);
            return call(TRANSACTION_processXML, data);
        }

        @Override
        public String processXmlRequest(final String request, final Map values) throws RemoteException {
            final Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(request);
            data.writeMap(values);
            return call(TRANSACTION_processXmlRequest, data);
        }

        private String call(final int code, final Parcel data) throws RemoteException {
            final Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply.readString();
            }
            finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
