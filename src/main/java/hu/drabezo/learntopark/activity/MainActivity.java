/*
 * Runs the app's main screen and its subscription billing. initViews applies the stored language,
 * sends first-time users to the tutorial and finishes, and otherwise wires the app bar, shows a
 * start fragment chosen by the saved wheel side and connects to Google Play Billing. After a
 * successful connection it records subscription support, asynchronously loads details for three
 * subscription products, and reads existing purchases. Existing and newly updated purchases are
 * both acknowledged when needed and stored in the SubscriptionManager singleton. The app bar and
 * language callbacks let fragments change the title, the info button and the back label.
 */
package hu.drabezo.learntopark.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.AppBarController;
import hu.drabezo.learntopark.controller.LanguageController;
import hu.drabezo.learntopark.controller.PurchaseController;
import hu.drabezo.learntopark.fragment.BaseFragment;
import hu.drabezo.learntopark.fragment.DashboardFragment;
import hu.drabezo.learntopark.fragment.WheelChoiceFragment;
import hu.drabezo.learntopark.util.Constants;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.LanguageSettings;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.util.subscription.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements AppBarController, LanguageController, PurchasesUpdatedListener, PurchaseController {

    private RelativeLayout appBar;
    private RelativeLayout backButton;
    private RelativeLayout infoButton;

    private TextView titleTextView;
    private TextView backButtonTextView;

    private BillingClient billingClient;

    @Override
    protected void findViews() {
        appBar = findViewById(R.id.app_bar);
        backButton = findViewById(R.id.btn_back);
        infoButton = findViewById(R.id.btn_info);
        titleTextView = findViewById(R.id.title);
        backButtonTextView = findViewById(R.id.tv_back);
    }

    @Override
    protected void initViews() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(sharedPreferences);

        // valueOf throws IllegalArgumentException when the stored string is not exactly the name
        // of a Language constant.
        LanguageSettings.Language language = LanguageSettings.Language.valueOf(settingsSharedPreferences.getLanguageSettings().getLanguage());
        LanguageSettings.getInstance().changeLanguage(language);
        // The early return skips listener setup, the start fragment and the billing connection, so
        // billingClient stays null on this path.
        if (settingsSharedPreferences.getFirstRun().isFirstRun()) {
            startActivity(new Intent(this, TutorialActivity.class));
            finish();
            return;
        }

        infoButton.setOnClickListener(getInfoButtonOnClickListener());
        backButton.setOnClickListener(getBackButtonOnClickListener());
        setBackButtonText();
        replaceFragment(getStartedFragment(settingsSharedPreferences.getWheelInfo().getSide()));
        connectToGooglePlay();
    }

    protected BaseFragment getStartedFragment(String side) {
        // Calls equals on side, so side must be non-null; the NONE value leads to the wheel
        // choice, any other value to the dashboard.
        if (side.equals(Constants.Side.NONE.getValue())) {
            return new WheelChoiceFragment();
        } else {
            return new DashboardFragment();
        }
    }

    private View.OnClickListener getBackButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through BaseActivity.onBackPressed, so the on-screen back button follows
                // the same finish or pop rules as the system back key.
                onBackPressed();
            }
        };
    }

    private View.OnClickListener getInfoButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LTPHelper.showDialog(MainActivity.this,
                        R.string.steering_info_dialog_title,
                        R.string.steering_info_dialog_message,
                        android.R.string.ok);
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    public void setTitle(int titleResource) {
        // The id is resolved through LTPHelper, the same route used for the back label, instead of
        // plain getString.
        titleTextView.setText(LTPHelper.getLocalizedString(this, titleResource));
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setInfoButtonVisibility(int visibility) {
        infoButton.setVisibility(visibility);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the bar gives up its layout space while hidden.
        appBar.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        appBar.setVisibility(View.VISIBLE);
    }

    private void setBackButtonText() {
        backButtonTextView.setText(LTPHelper.getLocalizedString(this, R.string.back));
    }

    @Override
    public void languageChanged() {
        setBackButtonText();
    }

    private void connectToGooglePlay() {
        // The builder needs enablePendingPurchases before build; setListener(this) sends every
        // purchase update to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e("PLT", "onBillingSetupFinished: " + billingResult.getResponseCode());
                // The three follow-up queries run only after a successful setup; a disconnect is
                // just logged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    checkSubscriptionSupport();
                    listSkuItems();
                    getPurchasedItems();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("PLT", "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Shared by every acknowledge call and only logs, whatever the response code.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            Log.d(MainActivity.this.getClass().getSimpleName(), "Purchase acknowledged");
        }
    };

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Cancelled or failed flows and a null list leave the acknowledgements and the stored
        // purchases untouched.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            sendACKForPurchase(list);
            SubscriptionManager.getInstance().setPurchaseList(list);
        }
    }

    @Override
    public void startPurchase(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).build();

        billingClient.launchBillingFlow(this, flowParams);
    }

    private void checkSubscriptionSupport() {
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        // Stores the feature check as a boolean: true only when the response code is OK.
        SubscriptionManager.getInstance().setFeatureSupported(result.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }

    private void listSkuItems() {
        List<String> productList = new ArrayList<>();
        productList.add("hu.drabezo.learntopark.renewable.weekly");
        productList.add("hu.drabezo.learntopark.renewable.monthly");
        productList.add("hu.drabezo.learntopark.renewable.yearly");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The SUBS type must match the product type, or the query returns no details for these
        // ids.
        params.setSkusList(productList).setType(BillingClient.SkuType.SUBS);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The callback arrives later, so SubscriptionManager has no SKU details until it
                // runs, and it gets none at all on an error or a null list.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    SubscriptionManager.getInstance().setSkuDetails(skuDetailsList);
                }
            }
        });
    }

    private void getPurchasedItems() {
        // queryPurchases answers synchronously from the Play Store cache, so its result can be
        // used right away on this thread.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
            sendACKForPurchase(result.getPurchasesList());
            SubscriptionManager.getInstance().setPurchaseList(result.getPurchasesList());
        }
    }

    private void sendACKForPurchase(List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            // Pending purchases and ones already acknowledged are skipped; Play refunds purchases
            // that stay unacknowledged for three days.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }


}
