/*
 * Runs one Google Play in-app purchase per call: a new BillingClient connects, looks up the
 * product by id, then opens the purchase screen. All results go to the channel listener. A
 * successful purchase update sends a ShuShu purchase event and then reports the order id as paid.
 * Any failed step reports the billing response code and debug message, with the order id as the
 * extra text.
 */
package com.jallaren.controller;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.jallaren.imp.JallaRenSDKImp;

import java.util.Collections;
import java.util.List;

/**
 * Google Play 支付
 */
public class JallaRenGooglePayCtrl {
    private static JallaRenGooglePayCtrl googlePayCtrl;

    public static JallaRenGooglePayCtrl instance() {
        if (googlePayCtrl == null) {
            googlePayCtrl = new JallaRenGooglePayCtrl();
        }
        return googlePayCtrl;
    }

    public void startGooglePay(final Activity activity, String userId, String token, String payProductName, final String productID,
                               String amount, String payExtraInfo, String serverID, String gameRoleID, String gameRoleName,
                               final String orderID) {
        // The purchases listener is fixed when the client is built, so it captures this call's
        // orderID; the billing library requires enablePendingPurchases before build.
        final BillingClient billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // An OK code with a null list counts as a failure; a user cancel arrives with a
                // code other than OK and also ends in payFailed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    JallaRenShuShuCtrl.instance().shushuPurchase();
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPaySuccess(orderID);
                } else {
                    payFailed(billingResult, orderID);
                }
            }
        }).enablePendingPurchases().build();
        // The product lookup waits for the connection, so everything after this runs in the
        // billing callbacks.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup, e.g. billing unavailable on the device, ends the flow with that
                // response code.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    payFailed(billingResult, orderID);
                    return;
                }
                // Asks for a single one-time (INAPP) product with this id.
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productID)
                                .setProductType(BillingClient.ProductType.INAPP).build())).build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
                        // An OK answer with an empty list, as for a product id Play does not know,
                        // also fails and reports code 0.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                            payFailed(result, orderID);
                            return;
                        }
                        // Only the first returned product is used.
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailsList.get(0)).build())).build();
                        // The purchase outcome comes later, through the purchases listener set
                        // when the client was built.
                        billingClient.launchBillingFlow(activity, flowParams);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Shared failure path: the response code as text, the library's debug message, and the order
     * id as the extra field.
     */
    private void payFailed(BillingResult billingResult, String orderID) {
        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed(String.valueOf(billingResult.getResponseCode()),
                billingResult.getDebugMessage(), orderID);
    }
}
