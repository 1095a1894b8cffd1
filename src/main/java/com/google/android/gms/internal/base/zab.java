/*
 * Client-side proxy that sends Parcel requests to a remote IBinder under a fixed interface
 * descriptor. Callers build a request with zaa(), write their arguments, then pass it to one of
 * the send methods. Every send method recycles the request parcel, so it must not be reused
 * afterwards.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab implements IInterface {
    private final IBinder zaa;
    private final String zab;

    public zab(IBinder binder, String str) {
        this.zaa = binder;
        this.zab = str;
    }

    @Override
    public IBinder asBinder() {
        return this.zaa;
    }

    public final Parcel zaa() {
        Parcel parcelObtain = Parcel.obtain();
        // The token comes first so the receiver's enforceInterface check passes.
        parcelObtain.writeInterfaceToken(this.zab);
        return parcelObtain;
    }

    public final void zab(int i, Parcel parcel) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            this.zaa.transact(i, parcel, parcelObtain, 0);
            // Rethrows any exception the remote side wrote into the reply.
            parcelObtain.readException();
        } finally {
            parcel.recycle();
            parcelObtain.recycle();
        }
    }

    public final void zac(int i, Parcel parcel) {
        try {
            try {
                // One-way call with no reply parcel, so it returns without waiting for the remote
                // side.
                this.zaa.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            // A checked RemoteException from transact leaves here unchecked.
            throw sneakyThrow(thrown);
        }
    }

    public final Parcel zaa(int i, Parcel parcel) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            this.zaa.transact(2, parcel, parcelObtain, 0);
            parcelObtain.readException();
            // The reply is returned unrecycled; the caller owns it and must recycle it after
            // reading.
            return parcelObtain;
        } catch (RuntimeException e) {
            // Recycled here because the caller never receives it on this path.
            parcelObtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
