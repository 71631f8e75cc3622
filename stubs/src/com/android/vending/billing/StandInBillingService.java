// Stand-in for the store's billing service, which only the store app on a device holds. It
// answers unpaid: nothing is owned, and a buy request gets a buy intent for the store's purchase
// screen, which nothing here answers. Only a test's own call to setOwnedForTests makes it own
// an item. The host binds it for the app's billing intent (the README's start and the tests do
// that through Robolectric, as the device's store would).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class StandInBillingService extends IInAppBillingService.Stub {
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    private static final ArrayList<String> owned = new ArrayList<>();

    private final Context context;

    public StandInBillingService(Context context) {
        this.context = context;
    }

    /** For tests only: the items that the store answers as owned. */
    public static void setOwnedForTests(String... skus) {
        owned.clear();
        owned.addAll(Arrays.asList(skus));
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchase = new Intent(PURCHASE_ACTION).setPackage("com.android.vending").putExtra("sku", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }
}
