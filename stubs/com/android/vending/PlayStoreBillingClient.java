// Stand-in for the Play Store, billing's host, which can't be had here: a BillingClient that connects
// at once, describes each SKU it is asked for at one price, holds no purchase and ends every billing
// flow unpaid (USER_CANCELED, no purchase). Only the members that BillingUtils calls do anything.
// Under Robolectric a shadow of BillingClient.Builder#build (src/test) hands it to the app.
package com.android.vending;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlayStoreBillingClient extends BillingClient {

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    public PlayStoreBillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** The purchases of one type that this store holds: none. */
    protected List<Purchase> purchases(String skuType) {
        return new ArrayList<>();
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public int getConnectionState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("description", "").put("price", "USD 2.99")
                        .put("price_amount_micros", 2990000).put("price_currency_code", "USD").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases(skuType));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        return result(BillingResponseCode.OK);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Reports FEATURE_NOT_SUPPORTED for every feature, whereas the library's client answers OK
        // for the features the Play Store supports.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /**
     * Never calls the listener, whereas the library's client always reports the outcome to it.
     */
    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener changeListener) {
    }

    /**
     * Like queryPurchasesAsync below, never calls the listener, whereas the library's client
     * answers each query through it.
     */
    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
    }
}
