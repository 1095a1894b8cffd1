/*
 * Binder base that registers itself as the local interface for a descriptor, screens incoming
 * transactions and then passes them to the zaa hook.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa extends Binder implements IInterface {
    public boolean zaa(int i, Parcel parcel, Parcel parcel2, int i2) {
        return false;
    }
    private static zac zaa_3;

    public zaa(String str) {
        attachInterface(this, str);
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean zOnTransact;
        // Codes above 16777215 go to Binder's own handling. Lower codes must carry the matching
        // interface token, or enforceInterface throws SecurityException.
        if (i > 16777215) {
            zOnTransact = super.onTransact(i, parcel, parcel2, i2);
        } else {
            parcel.enforceInterface(getInterfaceDescriptor());
            zOnTransact = false;
        }
        // The hook runs whenever base handling returned false. For code 1 the token is checked,
        // then zaa(1, …) here returns false, so the call reports unhandled.
        return zOnTransact ? true : zaa(i, parcel, parcel2, i2);
    }
}
