/*
 * Presents subscription plans with localized prices and starts a purchase through the hosting
 * PurchaseController. The layout decides the flow. When the overview panel exists (phones), a plan
 * tap stores the SKU and shows the overview, and the next button buys it. Without that panel
 * (tablets), a plan tap buys at once, and privacy and terms links are shown instead.
 * selectedSubscription carries the chosen SKU from the tap to startPurchase, and it is cleared
 * after each attempt or back press. Prices come from SKU details already loaded in
 * SubscriptionManager.
 */
package hu.drabezo.learntopark.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.PurchaseController;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.LanguageSettings;
import hu.drabezo.learntopark.util.subscription.SubscriptionManager;

public class SubscriptionFragment extends BaseFragment {

    private TextView tvDescription;
    private TextView tvWeekly;
    private TextView tvMonthly;
    private TextView tvHalfYear;
    private LinearLayout btnWeekly;
    private LinearLayout btnMonthly;
    private LinearLayout btnHalfYear;
    private RelativeLayout subscriptionContent;
    private RelativeLayout subscriptionOverviewContent;
    private LinearLayout nextButton;
    private TextView nextButtonTextView;
    private TextView overviewDescription;
    private TextView privacyPolicyTextView;
    private TextView tosTextView;
    private PurchaseController purchaseController;
    /**
     * The SKU chosen on the plan list; it is empty or null when no plan is pending.
     */
    private String selectedSubscription;
    /**
     * Set in initViews from whether the layout contains the overview panel.
     */
    private boolean isTablet;

    @Override
    public boolean needAppBar() {
        return true;
    }

    @Override
    protected int getAppBarTitle() {
        return R.string.subscription_title;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_subscription;
    }

    @Override
    protected void findViews(View view) {
        tvDescription = view.findViewById(R.id.tv_description);

        tvWeekly = view.findViewById(R.id.tv_weekly);
        tvMonthly = view.findViewById(R.id.tv_monthly);
        tvHalfYear = view.findViewById(R.id.tv_half_year);

        btnWeekly = view.findViewById(R.id.btn_weekly);
        btnMonthly = view.findViewById(R.id.btn_monthly);
        btnHalfYear = view.findViewById(R.id.btn_half_year);
        subscriptionContent = view.findViewById(R.id.rl_subscription);
        subscriptionOverviewContent = view.findViewById(R.id.rl_subscription_overview);
        nextButton = view.findViewById(R.id.btn_next);
        nextButtonTextView = view.findViewById(R.id.tv_next_button);
        overviewDescription = view.findViewById(R.id.tv_overview_desc);
        privacyPolicyTextView = view.findViewById(R.id.tv_privacy_policy);
        tosTextView = view.findViewById(R.id.tv_tos);
    }

    @Override
    protected void initViews() {
        purchaseController = (PurchaseController) getActivity();
        subscriptionContent.setVisibility(View.VISIBLE);

        // Phone versus tablet is inferred from whether the layout contains the overview panel. On
        // tablets subscriptionOverviewContent stays null, so every later use of it is guarded by
        // !isTablet.
        if (subscriptionOverviewContent != null) {
            // Phones
            subscriptionOverviewContent.setVisibility(View.GONE);
            isTablet = false;
            nextButton.setOnClickListener(startPurchase());
            nextButtonTextView.setText(LTPHelper.getLocalizedString(getContext(), R.string.subscription_overview_next));
        } else {
            // Tablets
            isTablet = true;
            privacyPolicyTextView.setText(LTPHelper.getLocalizedString(getContext(), R.string.privacy_policy));
            tosTextView.setText(LTPHelper.getLocalizedString(getContext(), R.string.tos));
            // The {0} in each link is replaced with the language code at click time, so a later
            // language change is reflected.
            privacyPolicyTextView.setOnClickListener(openLinkInBrowser("https://www.parking-app.example/app_link/privacy/index.php?lng={0}"));
            tosTextView.setOnClickListener(openLinkInBrowser("https://www.parking-app.example/app_link/terms/index.php?lng={0}"));
        }

        String subscriptionDesc = LTPHelper.getLocalizedString(getContext(), R.string.subscription_overview_description).toString();

        // The extra line is added only on phones.
        if (!isTablet) {
            subscriptionDesc += LTPHelper.getLocalizedString(getContext(), R.string.subscription_overview_description_exta_line);
        }

        // ENG maps to "en" and every other language to "hu". For example, with ENG selected, every
        // {0} in the description becomes en.
        String langStr = LanguageSettings.getInstance().getSelectedLanguage().toString().equals("ENG") ? "en" : "hu";
        subscriptionDesc = subscriptionDesc.replace("{0}", langStr);
        // The description is HTML; LinkMovementMethod makes its anchors clickable.
        overviewDescription.setText(Html.fromHtml(subscriptionDesc));
        overviewDescription.setMovementMethod(LinkMovementMethod.getInstance());

        btnWeekly.setOnClickListener(showSubscriptionOverview("hu.drabezo.learntopark.renewable.weekly"));
        btnMonthly.setOnClickListener(showSubscriptionOverview("hu.drabezo.learntopark.renewable.monthly"));
        btnHalfYear.setOnClickListener(showSubscriptionOverview("hu.drabezo.learntopark.renewable.yearly"));

        tvDescription.setText(LTPHelper.getLocalizedString(getActivity(), R.string.subscription_message));

        // Each loaded SKU fills its plan's label by putting its formatted price in place of {1}.
        // SKUs not listed are ignored, and a plan with no loaded details keeps its layout text.
        for (SkuDetails details : SubscriptionManager.getInstance().getSkuDetails()) {

            String sku = details.getSku();

            switch (sku) {
                case "hu.drabezo.learntopark.renewable.weekly":
                    String weeklyDescription = LTPHelper.getLocalizedString(getActivity(), R.string.subscription_weekly).toString();
                    weeklyDescription = weeklyDescription.replace("{1}", details.getPrice());
                    tvWeekly.setText(weeklyDescription);
                    break;

                case "hu.drabezo.learntopark.renewable.monthly":
                    String monthlyDescription = LTPHelper.getLocalizedString(getActivity(), R.string.subscription_monthly).toString();
                    monthlyDescription = monthlyDescription.replace("{1}", details.getPrice());
                    tvMonthly.setText(monthlyDescription);
                    break;

                case "hu.drabezo.learntopark.renewable.yearly":
                    String yearlyDescription = LTPHelper.getLocalizedString(getActivity(), R.string.subscription_yearly).toString();
                    yearlyDescription = yearlyDescription.replace("{1}", details.getPrice());
                    tvHalfYear.setText(yearlyDescription);
                    break;
            }
        }
    }

    private View.OnClickListener openLinkInBrowser(final String link) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String langStr = LanguageSettings.getInstance().getSelectedLanguage().toString().equals("ENG") ? "en" : "hu";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("{0}", langStr)));
                startActivity(intent);
            }
        };
    }

    private View.OnClickListener startPurchase() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On phones the plan list is shown again before purchasing, and the app bar goes
                // back from the overview title to the default title.
                if (!isTablet) {
                    subscriptionContent.setVisibility(View.VISIBLE);
                    subscriptionOverviewContent.setVisibility(View.GONE);
                }

                setAppBarTitle(getAppBarTitle());
                // If no loaded details match the SKU (including an empty or null selection), no
                // purchase starts and the user is told nothing.
                SkuDetails details = getDetailsBySku(selectedSubscription);

                if (details != null) {
                    purchaseController.startPurchase(details);
                }

                // Cleared so that a later next-button tap without a new plan choice buys nothing.
                selectedSubscription = "";
            }
        };
    }

    private View.OnClickListener showSubscriptionOverview(final String subsType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSubscription = subsType;

                if (isTablet) {
                    // Tablets skip the overview and run the purchase handler directly. Passing a
                    // null view works because that onClick never reads its argument.
                    startPurchase().onClick(null);
                } else {
                    subscriptionContent.setVisibility(View.GONE);
                    subscriptionOverviewContent.setVisibility(View.VISIBLE);
                    String appBarText = LTPHelper.getLocalizedString(getContext(), R.string.subscription_overview_appbar_title).toString();
                    setAppBarTitle(appBarText);
                }
            }
        };
    }

    /**
     * A linear search over the loaded details; it returns null when no SKU matches.
     */
    private SkuDetails getDetailsBySku(String sku) {
        for (SkuDetails details : SubscriptionManager.getInstance().getSkuDetails()) {
            if (details.getSku().equals(sku)) {
                return details;
            }
        }

        return null;
    }

    /**
     * Returns true when it handles the back press by leaving the phone overview and dropping the
     * chosen plan. It returns false otherwise, which is always the case on tablets.
     */
    public boolean onBackPressed() {
        if (!isTablet && subscriptionOverviewContent.getVisibility() == View.VISIBLE) {
            subscriptionContent.setVisibility(View.VISIBLE);
            subscriptionOverviewContent.setVisibility(View.GONE);
            selectedSubscription = "";
            return true;
        }

        return false;
    }
}
