/*
 * Chained builder that collects mediation extras into its own zzbha and keeps one string. The
 * three extras methods forward their arguments to zzbha, and zzd stores the string. Each returns
 * this so calls can chain. The static zze and zzf read back the string and the zzbha from a
 * filled-in builder.
 */
package com.google.android.gms.ads.search;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

public final class zzc {
    private final com.google.android.gms.internal.ads.zzbha zza = new com.google.android.gms.internal.ads.zzbha();
    /**
     * Stays null until zzd is called, so zze returns null before that.
     */
    private String zzb;

    public final zzc zza(NetworkExtras networkExtras) {
        this.zza.zzb(networkExtras);
        return this;
    }

    public final zzc zzb(Class<? extends com.google.android.gms.ads.mediation.MediationAdapter> clsMediationAdapter, Bundle bundle) {
        this.zza.zzc(clsMediationAdapter, bundle);
        return this;
    }

    public final zzc zzc(Class<? extends CustomEvent> clsCustomEvent, Bundle bundle) {
        this.zza.zzd(clsCustomEvent, bundle);
        return this;
    }

    public final zzc zzd(String str) {
        this.zzb = str;
        return this;
    }

    public static String zze(zzc builder) {
        return builder.zzb;
    }

    public static com.google.android.gms.internal.ads.zzbha zzf(zzc builder) {
        return builder.zza;
    }

    public zzc() {
    }
}
