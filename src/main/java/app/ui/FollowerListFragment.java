/*
 * Shows the analyzed followers in a fast-scroll list, narrowed by a relationship filter and by
 * typed text. onCreate gets the account from SharedListHolder's cached copy or from file, and
 * loads any null follower or following list from its file. onActivityCreated observes the
 * activity-scoped FollowerAnalysisViewModel and builds a new adapter on each emission. filterMode
 * compares the emitted list against userData's followers and following, and afterTextChanged
 * passes the text to whichever adapter exists. filterMode is read only inside the observer, so a
 * change takes effect on the next emission.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Account;
import app.instagram.model.UserTag;
import app.viewmodel.FollowerAnalysisViewModel;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class FollowerListFragment extends Fragment implements TextWatcher {

    /**
     * Account being analyzed; the relationship filters read its followers and following lists,
     * which onCreate may load from files.
     */
    public Account userData;
    public ArrayList<UserTag> followers;
    public FollowerListAdapter3 adapter;
    public FastScrollRecyclerView recyclerView;
    public EditText filterEditText;
    public FollowerAnalysisViewModel viewModel;
    public RelativeLayout loadingLayout;
    public RelativeLayout tooManyFollowersLayout;

    /**
     * Holds one of the FILTER_ constants or SITE_INACTIVE declared at the end of the class; as an
     * int field it defaults to 0, which is FILTER_ALL.
     */
    public int filterMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        logger.log(MyApplication.nextLaunchCount() + ") " + "Fragment_List_Follower_Tab" + ". onCreate ");
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so the view model outlives this fragment and is the same
        // instance for anything that asks through that activity.
        viewModel = new ViewModelProvider(getActivity()).get(FollowerAnalysisViewModel.class);

        // The in-memory account is used first; the logged-in user's file is read only when it is
        // null.
        userData = SharedListHolder.currentAccount;
        if(userData == null){
            userData = SharedListHolder.readAccount(SharedListHolder.loginUserFile(getContext(), false));
        }

        ArrayList<UserTag> followers_list = userData.followers;
        if(followers_list == null){
            // The int argument picks the list kind: the result of 1 goes to followers and of 2 to
            // following below. A null file leaves that list null.
            File followerFile = SharedListHolder.followerFile(getContext(), 1, userData.userId, false);
            if(followerFile != null){
                followers_list = SharedListHolder.readFollowers(followerFile);
                // Written back onto the account so the filters in the observer see the loaded
                // list.
                userData.followers = followers_list;
            }
        }
        if(userData.following == null){
            File followingFile = SharedListHolder.followerFile(getContext(), 2, userData.userId, false);
            if(followingFile != null){
                userData.following = SharedListHolder.readFollowers(followingFile);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_follower, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (FastScrollRecyclerView) getView().findViewById(R.id.lv_follower_list);
        filterEditText = (EditText) getView().findViewById(R.id.et_filter);
        loadingLayout = (RelativeLayout) getView().findViewById(R.id.layout_loading);
        tooManyFollowersLayout = (RelativeLayout) getView().findViewById(R.id.layout_too_many_follower);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is its own TextWatcher; of the three callbacks, only afterTextChanged does
        // any work.
        filterEditText.addTextChangedListener(this);

        // The loading overlay stays until the list arrives, empty or not.
        loadingLayout.setVisibility(View.VISIBLE);
        // Tied to the view lifecycle, so emissions stop reaching this callback once the view is
        // destroyed, even while the fragment itself lives on.
        viewModel.getFollowers().observe(getViewLifecycleOwner(), new Observer<ArrayList<UserTag>>() {
            @Override
            public void onChanged(ArrayList<UserTag> value) {
                // A new adapter is built on every emission and given the filter text typed so
                // far. afterTextChanged filters whichever adapter exists when the text changes.
                adapter = new FollowerListAdapter3(getContext(), viewModel.userProfile);
                adapter.mode = viewModel.requestMode;
                adapter.analyzerType = viewModel.analyzerMode;
                adapter.showAnalysis = viewModel.showCounter;
                // requestMode 33 gives the adapter like counts per follower; any other mode gives
                // comment counts.
                if(viewModel.requestMode == 33){
                    adapter.likesByFollower = viewModel.likesByFollower;
                }else{
                    adapter.commentsByFollower = viewModel.commentsByFollower;
                }

                // Reads the LiveData's current value instead of the callback argument.
                ArrayList followers = (ArrayList) viewModel.getFollowers().getValue();
                // Only a null list keeps the loading overlay up; an empty list still removes it.
                if(followers != null){
                    loadingLayout.setVisibility(View.GONE);
                }

                // FILTER_ALL passes the emitted list through unchanged.
                if(filterMode == FILTER_ALL){
                    adapter.setList(followers);
                    tooManyFollowersLayout.setVisibility(View.GONE);
                }else if(filterMode == FILTER_MUTUAL){
                    // When userData.followers or userData.following is null, no list is set and
                    // the too-many-followers layout keeps its current visibility. retainAll and
                    // removeAll on ArrayList cost about n×m equals calls.
                    if(userData.followers != null && userData.following != null){
                        // Mutual means present in both followers and following, with membership
                        // decided by UserTag.equals. The emitted list is then cut down to those
                        // entries and keeps its own order. Example: followers {a,b,c}, following
                        // {b,c,d} and emitted {c,a} give {c}.
                        ArrayList mutualFollowers = new ArrayList(userData.followers);
                        mutualFollowers.retainAll(userData.following);
                        ArrayList categoryFollowers = new ArrayList(followers);
                        categoryFollowers.retainAll(mutualFollowers);
                        adapter.setList(categoryFollowers);
                        tooManyFollowersLayout.setVisibility(View.GONE);
                    }
                }else if(filterMode == FILTER_THEY_DONT_FOLLOW_BACK){
                    if(userData.followers != null && userData.following != null){
                        // Keeps followers that are not in following, in emitted order; with
                        // followers {a,b,c} and following {b,c,d}, only a can remain.
                        ArrayList theyDontFollowMe = new ArrayList(userData.followers);
                        theyDontFollowMe.removeAll(userData.following);
                        ArrayList categoryFollowers = new ArrayList(followers);
                        categoryFollowers.retainAll(theyDontFollowMe);
                        adapter.setList(categoryFollowers);
                        tooManyFollowersLayout.setVisibility(View.GONE);
                    }
                }else if(filterMode == FILTER_I_DONT_FOLLOW_BACK){
                    if(userData.followers != null && userData.following != null){
                        // Following minus followers; with the same example lists only d can
                        // remain, and only if d is in the emitted list.
                        ArrayList theyDontFollowMe = new ArrayList(userData.following);
                        theyDontFollowMe.removeAll(userData.followers);
                        ArrayList categoryFollowers = new ArrayList(followers);
                        categoryFollowers.retainAll(theyDontFollowMe);
                        adapter.setList(categoryFollowers);
                        tooManyFollowersLayout.setVisibility(View.GONE);
                    }
                } else if(filterMode == SITE_INACTIVE){
                    if(userData.followers != null && userData.following != null){
                        // Starts from the emitted list itself and drops anyone in following or
                        // followers, so only accounts in neither stay. Emitted {a,e} with the
                        // lists above leaves {e}.
                        ArrayList theyDontFollowMe = new ArrayList(followers);
                        theyDontFollowMe.removeAll(userData.following);
                        theyDontFollowMe.removeAll(userData.followers);
                        adapter.setList(theyDontFollowMe);
                        tooManyFollowersLayout.setVisibility(View.GONE);
                    }
                }
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Reapplies text typed before this emission, so the freshly built adapter does not
                // show the unfiltered list.
                if(filterEditText.getText().length() > 0){
                    adapter.filter(filterEditText.getText().toString());
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(s.toString().length() == 0){
            Log.e("SIZE", "TEXT CHANGE = 0");
        }
        // Every text change goes to the Crashlytics log with the launch-count prefix, including
        // the typed text.
        String log = MyApplication.nextLaunchCount() + ") Fragment_List_Follower_Tab. afterTextChanged = " + s.toString();
        FirebaseCrashlytics.getInstance().log(log);
        // Text typed before the first emission has no adapter to filter yet; the observer applies
        // it once the list arrives.
        if(adapter != null){
            adapter.filter(s.toString());
        }
    }

    /**
     * Filter codes compared with == against filterMode in the observer; only their distinctness
     * matters to the code shown.
     */
    static final int FILTER_ALL = 0;
    static final int FILTER_I_DONT_FOLLOW_BACK = 3;
    static final int FILTER_THEY_DONT_FOLLOW_BACK = 2;
    static final int FILTER_MUTUAL = 1;
    static final int SITE_INACTIVE = 4;

}
