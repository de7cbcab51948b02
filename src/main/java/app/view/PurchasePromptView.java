/*
 * A LinearLayout that inflates the purchase prompt layout into itself, fills its message from a
 * template and opens Activity_PurchaseV2 when its button is pressed.
 */
package app.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;

public class PurchasePromptView extends LinearLayout implements View.OnClickListener {

    public Button purchaseButton;
    public TextView purchaseMessage;
    public LayoutInflater inflater;

    public PurchasePromptView(Context context) {
        super(context);

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_purchase, this);

        // The view is not yet attached during the constructor, so getRootView() is this view and
        // the lookups find the just-inflated children.
        purchaseMessage = getRootView().findViewById(R.id.tv_need_to_purchase);
        purchaseButton = getRootView().findViewById(R.id.bt_purchase);
        purchaseButton.setOnClickListener(this);

        String template = getResources().getString(R.string.need_to_purchase_detail_liker_commenter);
        // The "($purchase_item)" placeholder in the template is replaced by the purchase item name
        // wrapped in double quotes.
        String messageToDisplay = template.replace("($purchase_item)", "\"" + getResources().getString(R.string.purchase_item_detail_liker_commenter) + "\"");
        purchaseMessage.setText(messageToDisplay);
    }

    @Override
    public void onClick(View view) {
        // Goto Purchase Activity
        Intent i = new Intent(getContext(), Activity_PurchaseV2.class);
        // Starts the purchase screen from this view's context and passes no extras.
        getContext().startActivity(i);
    }
}
