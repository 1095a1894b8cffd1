package com.calvaza.android;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.vending.PlayStoreBillingClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric, the host here, has no Play Store: the app's own BillingClient.newBuilder(..).build()
 * hands out the Play Store stand-in, with the purchase listener the app set on the builder.
 */
@Implements(BillingClient.Builder.class)
public class ShadowBillingClientBuilder {
    /** In-app purchases the Play Store holds: none, unless a test of the paid path adds one. */
    public static final List<Purchase> owned = new ArrayList<>();

    @RealObject
    private BillingClient.Builder builder;

    @Implementation
    protected BillingClient build() throws IllegalAccessException {
        PurchasesUpdatedListener listener = null;
        for (Field field : BillingClient.Builder.class.getDeclaredFields()) {
            if (field.getType() == PurchasesUpdatedListener.class) {
                field.setAccessible(true);
                listener = (PurchasesUpdatedListener) field.get(builder);
            }
        }
        return new PlayStoreBillingClient(listener) {
            @Override
            protected List<Purchase> purchases(String skuType) {
                return BillingClient.SkuType.INAPP.equals(skuType) ? new ArrayList<>(owned) : super.purchases(skuType);
            }
        };
    }
}
