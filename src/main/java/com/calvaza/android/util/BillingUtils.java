/*
 * Static helper around the Play Billing client, sharing one static BillingClient and one static
 * purchase list. Each entry point checks its context, reuses a client that is already connected or
 * builds and connects a new one, and does its work in the setup callback. launchPurchase always
 * rebuilds the client so its own purchase listener receives results; it fetches details for one
 * SKU, starts the purchase flow, and acknowledges finished purchases. queryPurchasesList refills
 * the shared list, and hasPurchase reads it.
 */
package com.calvaza.android.util;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingUtils {

    /**
     * The one client used by every callback; each rebuild replaces it, and earlier callbacks then
     * use the new client.
     */
    private static BillingClient billingClient;
    /**
     * Shared purchase list, cleared and refilled by the launchPurchase listener and by
     * queryPurchasesList, read by hasPurchase and handed as-is to listeners.
     */
    private static List<Purchase> pList = new ArrayList<>();

    public static void close() {

    }

    public static void forceClose() {
        // Ends the connection only when the client is connected; a client that is still connecting
        // is left alone.
        if (isReady()) {
            billingClient.endConnection();
        }
    }

    public static String formatPriceSting(SkuDetails sku) {
        // Joins the currency code, a space and the formatted original price; for example, code USD
        // gives "USD " followed by that price.
        String pString = sku.getPriceCurrencyCode() + " " + sku.getOriginalPrice();
        return pString;
    }

    public static boolean hasPurchase(String sku) {
        Utils.printMsg("BillingUtils.hasPurchase(sku)@" + sku);
        // Case-insensitive search of whatever the last purchase update or purchases query stored;
        // an empty list gives false.
        if (pList != null && pList.size() > 0) {
            for (Purchase pur : pList) {
                if (pur.getSkus().stream().anyMatch(sku::equalsIgnoreCase)) {
                    Utils.printMsg("BillingUtils.hasPurchase(sku): TRUE");
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isReady() {
        if (billingClient != null) {
            return billingClient.isReady();
        } else {
            return false;
        }
    }

    public static void launchPurchase(final Context ctx, final inAppPurchaseResult iListener, final String skuToSell, int type) {

        if (ctx == null) {
            Utils.printMsg("BillingUtils:ctx is null");
            return;
        }
        final String skuType;
        // Only INAPP and SUBS are accepted here; ALL or any other value returns without doing
        // anything.
        if (type == LIST_TYPE.INAPP) {
            skuType = BillingClient.SkuType.INAPP;
        } else if (type == LIST_TYPE.SUBS) {
            skuType = BillingClient.SkuType.SUBS;
        } else {
            return;
        }
        if (skuToSell == null || skuToSell.isEmpty()) {
            return;
        }

        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
                Utils.printMsg("onPurchasesUpdated().getResponseCode()" + billingResult.getResponseCode());
                // Replaces the shared list with this update's purchases, so hasPurchase afterwards
                // sees only these.
                pList.clear();
                if (purchases != null && purchases.size() > 0) {
                    pList.addAll(purchases);
                    for (Purchase purchase : purchases) {
                        // Only purchases in the PURCHASED state that are not yet acknowledged get
                        // acknowledged; pending ones are skipped, and the acknowledgement result
                        // is only logged.
                        if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                        Utils.printMsg("onAcknowledgePurchaseResponse().getResponseCode()" + billingResult.getResponseCode());
                                    }
                                };
                                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                            }
                        }
                    }
                }
                // Reported for every update, including error codes, in which case the list may be
                // empty.
                if (iListener != null) {
                    iListener.onResult(billingResult, pList);
                }
            }
        };

        // The purchase listener is fixed when the client is built, so any old connection is ended
        // and a new client is built to carry this listener.
        forceClose();
        billingClient = BillingClient.newBuilder(ctx).setListener(purchasesUpdatedListener).enablePendingPurchases().build();


        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Utils.printMsg("onBillingServiceDisconnected()");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Utils.printMsg("onBillingSetupFinished().getResponseCode()" + billingResult.getResponseCode());

                // Runs once setup finishes, whatever its response code, and asks for details of
                // the single SKU being sold.
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add(skuToSell);
                SkuDetailsParams.Builder skuParamsBuild = SkuDetailsParams.newBuilder();
                skuParamsBuild.setSkusList(skuList).setType(skuType);
                billingClient.querySkuDetailsAsync(skuParamsBuild.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult bgResult, List<SkuDetails> skuDetailsList) {

                        if (skuDetailsList != null) {
                            // The flow starts only when exactly one detail entry comes back;
                            // otherwise nothing happens and iListener is never called.
                            if (skuDetailsList.size() == 1) {
                                Utils.printMsg("onSkuDetailsResponse().getResponseCode()" + bgResult.getResponseCode());
                                SkuDetails skuDetails = skuDetailsList.get(0);
                                Utils.printMsg("skuDetails@" + skuDetails.getSku());
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                // ctx is cast to Activity here, so launchPurchase needs an
                                // Activity context.
                                billingClient.launchBillingFlow((Activity) ctx, billingFlowParams);
                            }
                        }
                    }
                });
            }
        };
        // Connecting is asynchronous; every later step runs from the callbacks above.
        billingClient.startConnection(billingClientStateListener);

    }

    public static void queryPurchasesList(Context ctx, final inAppListResult iListener, final int listType) {

        if (ctx == null) {
            Utils.printMsg("BillingUtils:ctx is null");
            return;
        }
        Runnable exec = new Runnable() {
            @Override
            public void run() {
                pList.clear();
                // Relies on the LIST_TYPE order ALL 1, INAPP 2, SUBS 3. Example: ALL queries both
                // in-app purchases and subscriptions, INAPP only in-app purchases, and SUBS only
                // subscriptions.
                if (listType < LIST_TYPE.SUBS) {
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> tmpSubsList = purchasesResult.getPurchasesList();
                    if (tmpSubsList != null) {
                        pList.addAll(tmpSubsList);
                    }
                }

                if (listType != LIST_TYPE.INAPP) {
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> tmpSubsList = purchasesResult.getPurchasesList();
                    if (tmpSubsList != null) {
                        pList.addAll(tmpSubsList);
                    }
                }
                if (iListener != null) {
                    // The listener gets the shared list itself, which later updates will clear and
                    // refill.
                    iListener.onResult(pList);
                }
            }
        };

        // A connected client is reused and exec runs on this thread before returning. Otherwise
        // the client, including one built by launchPurchase, is replaced by one whose purchase
        // listener only logs, and exec runs after setup.
        if (!isReady()) {
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
                    Utils.printMsg("onPurchasesUpdated().getResponseCode()" + billingResult.getResponseCode());
                }
            };
            forceClose();
            billingClient = BillingClient.newBuilder(ctx).setListener(purchasesUpdatedListener).enablePendingPurchases().build();


            BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Utils.printMsg("onBillingServiceDisconnected()");
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    Utils.printMsg("onBillingSetupFinished().getResponseCode()" + billingResult.getResponseCode());
                    exec.run();
                }
            };
            billingClient.startConnection(billingClientStateListener);
        } else {
            exec.run();
        }

    }

    public static void querySkusList(Context ctx, final skuListResult iListener, final List<String> skuList, int listType) {

        if (ctx == null) {
            Utils.printMsg("BillingUtils:ctx is null");
            return;
        }
        final String skuType;
        if (listType == LIST_TYPE.INAPP) {
            skuType = BillingClient.SkuType.INAPP;
        } else if (listType == LIST_TYPE.SUBS) {
            skuType = BillingClient.SkuType.SUBS;
        } else {
            return;
        }

        Runnable exec = new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(skuType);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Utils.printMsg("onSkuDetailsResponse().getResponseCode()" + billingResult.getResponseCode());
                        // A null detail list becomes an empty one, so the listener always gets a
                        // list.
                        if (skuDetailsList == null) {
                            skuDetailsList = new ArrayList<>();
                        }
                        if (iListener != null) {
                            iListener.onResult(skuDetailsList);
                        }
                    }
                });
            }
        };

        if (!isReady()) {
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
                    Utils.printMsg("onPurchasesUpdated().getResponseCode()" + billingResult.getResponseCode());
                }
            };
            forceClose();
            billingClient = BillingClient.newBuilder(ctx).setListener(purchasesUpdatedListener).enablePendingPurchases().build();


            BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Utils.printMsg("onBillingServiceDisconnected()");
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    Utils.printMsg("onBillingSetupFinished().getResponseCode()" + billingResult.getResponseCode());
                    exec.run();
                }
            };
            billingClient.startConnection(billingClientStateListener);
        } else {
            exec.run();
        }

    }

    public interface inAppListResult {
        void onResult(List<Purchase> purList);
    }

    public interface skuListResult {
        void onResult(List<SkuDetails> purList);
    }

    public interface inAppPurchaseResult {
        void onResult(BillingResult billingResult, List<Purchase> purList);
    }

    /**
     * queryPurchasesList compares these numbers with less-than, so their order matters.
     */
    public interface LIST_TYPE {
        int ALL = 1;
        int INAPP = 2;
        int SUBS = 3;
    }

}
