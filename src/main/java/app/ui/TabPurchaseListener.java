/*
 * Click listener on the tabbed follower list screen that opens the purchase screen. The intent is
 * built from one stored activity and started from the other, and the two may be the same object.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.drasalix.followeranalyzer.app.Activity_List_Follower_Tab;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;

public class TabPurchaseListener implements View.OnClickListener {
    public final Activity_List_Follower_Tab intentContext;
    public final Activity_List_Follower_Tab activity;
    public TabPurchaseListener(Activity_List_Follower_Tab activity, Activity_List_Follower_Tab intentContext) {
        this.activity = activity;
        this.intentContext = intentContext;
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new purchase activity, and no result is waited for.
        Intent billingActivity = new Intent(intentContext, Activity_PurchaseV2.class);
        activity.startActivity(billingActivity);
    }
}
