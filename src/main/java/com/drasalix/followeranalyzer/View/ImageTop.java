/*
 * Card view that builds all its content in code: a vertical column with a SquareImageVIewWithIcon
 * on top and, below it, a horizontally centred row of a square icon followed by a small-text
 * label. The children stay in public fields, so callers reach them directly or through
 * getImageView, setIconResource and setText. Only the constructor that takes attributes exists.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ui.SharedListHolder;

public class ImageTop extends CardView {
    public SquareImageVIewWithIcon squareImage;
    public TextView label;
    public ImageView icon;

    public ImageTop(Context context, AttributeSet attrs){
        super(context, attrs);

        // Root column that fills the card's width and wraps its height around the image and the
        // row.
        LinearLayout parentLayout = new LinearLayout(getContext());
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        squareImage = new SquareImageVIewWithIcon(getContext());
        LinearLayout.LayoutParams imageViewParamaters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        squareImage.setLayoutParams(imageViewParamaters);

        // Row under the image; its bottom margin of dpToPx(7) keeps icon and label off the card's
        // lower edge, and CENTER_HORIZONTAL centres the pair as one group.
        LinearLayout textIconContainer =
                new LinearLayout(getContext());
        textIconContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        containerParams.setMargins(0,0,0, SharedListHolder.dpToPx(7));
        textIconContainer.setLayoutParams(containerParams);
        textIconContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        // A fixed dpToPx(25) square, so the icon's size does not depend on the drawable set later.
        icon = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                SharedListHolder.dpToPx(25),
                SharedListHolder.dpToPx(25)
        );
        icon.setLayoutParams(iconParams);

        label = new TextView(getContext());
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Centres the wrapped text vertically against the icon, with a dpToPx(3) gap on its left.
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.setMargins(SharedListHolder.dpToPx(3),0,0,0);
        label.setLayoutParams(labelParams);
        label.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);

        // The icon is added before the label, so it sits on the left.
        textIconContainer.addView(icon);
        textIconContainer.addView(label);

        // The add order sets the vertical order: image first, then the icon and label row.
        parentLayout.addView(squareImage);
        parentLayout.addView(textIconContainer);

        addView(parentLayout);
    }

    public SquareImageVIewWithIcon getImageView(){
        return squareImage;
    }


    public void setIconResource(int drawable){
        icon.setImageResource(drawable);
    }

    public void setText(String text){
        label.setText(text);
    }
}
