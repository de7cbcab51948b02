/*
 * Click listener that opens the purchase screen. The Intent is built with the stored Context but
 * started through the stored activity, and the tapped view is not used.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drasalix.followeranalyzer.app.Activity_List_MostTaggedFollower;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;

public class PurchaseClickListener implements View.OnClickListener {
    public final Activity_List_MostTaggedFollower activity;
    public final Context context;

    public PurchaseClickListener(Activity_List_MostTaggedFollower activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent i_purchase = new Intent(context, Activity_PurchaseV2.class);
        activity.startActivity(i_purchase);
    }
}
