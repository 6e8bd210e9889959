/*
 * Lists the eight parking manoeuvres as tiles built in code from a fixed list, laid out in one row
 * on phones or split over two rows on large screens. Each tile shows a lock icon when its item is
 * neither free nor covered by an active subscription. Tapping an unlocked tile opens the detail
 * screen with the item as an argument; tapping a locked one opens the subscription screen or a
 * not-supported dialog. The subscription state is read once in initViews and reused by every tile
 * and click.
 */
package hu.drabezo.learntopark.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.CustomDialogController;
import hu.drabezo.learntopark.model.ParkingListItem;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.VideoConstants;
import hu.drabezo.learntopark.util.subscription.SubscriptionManager;
import hu.drabezo.learntopark.view.menu.RectangleMenuItemView;

import java.util.ArrayList;
import java.util.List;

public class ParkingListFragment extends BaseFragment {

    private LinearLayout containerTop;
    private LinearLayout containerBottom;

    /**
     * Snapshot taken in initViews; a change in subscription is only reflected once the view is
     * built again.
     */
    private boolean hasActiveSubscription;

    @Override
    protected void findViews(View view) {

        containerTop = view.findViewById(R.id.containerTop);
        containerBottom = view.findViewById(R.id.containerBottom);

    }

    @Override
    protected void initViews() {
        boolean tablet = isTablet(getActivity());

        // The second row is shown only on tablets, since phones put every tile in the top row.
        if (tablet) {
            containerBottom.setVisibility(View.VISIBLE);
        } else {
            containerBottom.setVisibility(View.GONE);
        }

        hasActiveSubscription = SubscriptionManager.getInstance().hasActiveSubscription();

        List<ParkingListItem> parkingListItems = getParkingListItems();
        processParkingList(parkingListItems, tablet);
    }

    @Override
    public boolean needAppBar() {
        return true;
    }

    private List<ParkingListItem> getParkingListItems() {
        List<ParkingListItem> retval = new ArrayList<>();
        // Only the first entry is free; the ids are enum constant names that
        // ParkingDetailsFragment turns back into VideoConstants.ID with valueOf.
        retval.add(new ParkingListItem(VideoConstants.ID.bay_forwards_leftside.toString(), R.string.parking_1_title, R.drawable.ic_parking_1, true));
        retval.add(new ParkingListItem(VideoConstants.ID.bay_forwards_rightside.toString(), R.string.parking_2_title, R.drawable.ic_parking_2, false));
        retval.add(new ParkingListItem(VideoConstants.ID.bay_reverse_leftside.toString(), R.string.parking_3_title, R.drawable.ic_parking_3, false));
        retval.add(new ParkingListItem(VideoConstants.ID.bay_reverse_rightside.toString(), R.string.parking_4_title, R.drawable.ic_parking_4, false));
        retval.add(new ParkingListItem(VideoConstants.ID.parallel_forwards_leftside.toString(), R.string.parking_5_title, R.drawable.ic_parking_5, false));
        retval.add(new ParkingListItem(VideoConstants.ID.parallel_forwards_rightside.toString(), R.string.parking_6_title, R.drawable.ic_parking_6, false));
        retval.add(new ParkingListItem(VideoConstants.ID.parallel_reverse_leftside.toString(), R.string.parking_7_title, R.drawable.ic_parking_7, false));
        retval.add(new ParkingListItem(VideoConstants.ID.parallel_reverse_rightside.toString(), R.string.parking_8_title, R.drawable.ic_parking_8, false));

        return retval;
    }

    public void processParkingList(List<ParkingListItem> items, boolean tablet) {
        // getDimension returns pixels as a float, and the cast truncates it.
        int margin = (int) getResources().getDimension(R.dimen.rec_menu_item_margin);

        // One LayoutParams instance with equal margins on all sides is built once and passed for
        // every tile.
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        lp.setMargins(margin, margin, margin, margin);
        lp.gravity = Gravity.CENTER;

        for (int i = 0; i < items.size(); i++) {
            ParkingListItem item = items.get(i);
            RectangleMenuItemView view = new RectangleMenuItemView(getActivity());
            view.setTitle(LTPHelper.getLocalizedString(getActivity(), item.getTitleID()));
            view.setGravity(Gravity.CENTER);
            view.setIcon(item.getAvatarID());
            // The lock shows when the item is not free and there is no active subscription; e.g.
            // without a subscription, item 2 shows it and item 1 never does.
            view.setVisibilityOfLockIcon(!(item.isFree() || hasActiveSubscription) ? View.VISIBLE : View.GONE);
            view.setOnClickListener(navigateToDetails(item));

            // On tablets the items after the fourth go to the second row
            if (tablet && i > 3) {
                // With eight items, indices 4 to 7 land here, giving four tiles per row.
                containerBottom.addView(view, lp);
            } else {
                containerTop.addView(view, lp);
            }
        }
    }

    private View.OnClickListener navigateToDetails(final ParkingListItem item) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lock rule as the icon, so a tile that shows the lock also blocks
                // navigation.
                if (!(item.isFree() || hasActiveSubscription)) {

                    // Locked items lead to the subscription screen only where subscriptions are
                    // supported; otherwise a one-button notice is shown whose callbacks do
                    // nothing.
                    if(SubscriptionManager.getInstance().isFeatureSupported()) {

                        fragmentController.replaceFragment(new SubscriptionFragment());

                    } else {
                        LTPHelper.showCustomDialog(getActivity(), new CustomDialogController() {
                            @Override
                            public void firstButtonClicked() { }

                            @Override
                            public void secondButtonClicked() { }
                        }, R.string.subscription_not_supported, android.R.string.ok);
                    }

                } else {
                    Bundle extras = new Bundle();
                    extras.putParcelable(ParkingDetailsFragment.EXTRA_ITEM, item);
                    // The item travels in the arguments bundle under EXTRA_ITEM, where
                    // ParkingDetailsFragment.initViews reads it.
                    fragmentController.replaceFragment(new ParkingDetailsFragment(), extras);
                }
            }
        };
    }


    public boolean isTablet(Context context) {
        // The xlarge and large screen size buckets count as a tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_parking_list;
    }

    @Override
    protected int getAppBarTitle() {
        return R.string.dashboard_menu_item_parking_title;
    }

}
