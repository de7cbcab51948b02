/*
 * Dialog fragment that shows one follower's profile in a custom view. onCreate reads the follower
 * from the argument bundle. onCreateView builds a new profile view from it and passes on the
 * optional listener given to the constructor. onStart widens the dialog to nearly the full screen
 * width, and onDestroyView marks the profile view inactive.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import app.instagram.model.UserTag;
import app.view.InstagramLauncher;

/*
 *  Dialog fragment to show the profile of a follower
 */
@SuppressLint("ValidFragment")
public class FollowerProfileFragment extends DialogFragment {
    public UserTag follower;
    public InstagramLauncher profileView;
    /**
     * Passed on to the profile view. It is null when the no-argument constructor was used, which
     * is the one the system calls when it recreates the fragment.
     */
    public InstagramLauncher.ProfileHeaderHost updateListener;
    public FollowerProfileFragment() {
    }
    public FollowerProfileFragment(InstagramLauncher.ProfileHeaderHost updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold a parcelable under follower_data before the fragment is shown; if no
        // arguments were set, getArguments() returns null and this throws.
        this.follower = getArguments().getParcelable("follower_data");
    }

    // builds the profile view shown inside the dialog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after this method returns. The transparent drawable removes the dialog's default
        // window background.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        profileView = new InstagramLauncher(this);
        profileView.setOnProfileImageUpdateListener(updateListener);
        profileView.setup(follower);
        return profileView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was never created. Clearing active flags the reused
        // view object as no longer shown.
        if (profileView != null) {
            profileView.active = false;
        }
    }



    // sizes the dialog to the screen width minus a margin
    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        // The width is the display width minus dpToPx(15). For example, if that returns 45 on a
        // 1080 px display, the width is 1035. Height wraps the content. This is done in onStart
        // because the dialog window is ready to be sized by then.
        width = (width - SharedListHolder.dpToPx(15));
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
