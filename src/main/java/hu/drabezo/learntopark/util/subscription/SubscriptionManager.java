/*
 * Keeps billing state in one process-wide instance: the available SKU details, the current
 * purchases and whether the subscription feature is supported. Callers store these values through
 * the setters, and hasActiveSubscription scans the stored purchases for one of three subscription
 * SKUs.
 */
package hu.drabezo.learntopark.util.subscription;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionManager {

    private static SubscriptionManager instance;

    public static final String WEEKLY = "hu.drabezo.learntopark.renewable.weekly";
    public static final String MONTHLY = "hu.drabezo.learntopark.renewable.monthly";
    public static final String HALF_YEAR = "hu.drabezo.learntopark.renewable.yearly";

    private List<SkuDetails> skuDetails = new ArrayList<>();
    private List<Purchase> purchaseList = new ArrayList<>();
    private boolean isFeatureSupported = false;

    private SubscriptionManager() {

    }

    /**
     * Creates the single instance on the first call; later calls return the same object, so values
     * set by one caller are seen by all.
     */
    public static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    public void setSkuDetails(List<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
    }

    public List<SkuDetails> getSkuDetails() {
        return skuDetails;
    }

    public boolean isFeatureSupported() {
        return isFeatureSupported;
    }

    public void setFeatureSupported(boolean featureSupported) {
        isFeatureSupported = featureSupported;
    }

    public List<Purchase> getPurchaseList() {
        return purchaseList;
    }

    public void setPurchaseList(List<Purchase> purchaseList) {
        this.purchaseList = purchaseList;
    }

    /**
     * Returns true at the first purchase whose SKU equals any of the three constants; only the SKU
     * is compared, and an empty list yields false.
     */
    public boolean hasActiveSubscription() {
        for (Purchase purchase: purchaseList) {
            switch (purchase.getSku()) {
                case WEEKLY:
                case MONTHLY:
                case HALF_YEAR:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

}
