/*
 * Shows one tab of a follower list, picked by position, from the list published by an
 * activity-scoped FollowerListViewModel. onCreate makes sure the login user carries followers and
 * following, reading them from backup files when absent, because each tab subset is a set
 * operation on those two lists. onActivityCreated binds the views and rebuilds the adapter each
 * time the LiveData list changes, and buildFragmentView picks the subset and reapplies any filter
 * text. The fragment is itself the filter box's TextWatcher, so each edit narrows whichever
 * adapter is current.
 */
package com.drasalix.followeranalyzer.app;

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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.backup.BackupFollowerList;
import com.drasalix.followeranalyzer.backup.BackupLoginUserData;
import com.drasalix.followeranalyzer.backup.GenerateFile;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.model.FollowerListViewModel;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class Fragment_List_Follower_Tab extends Fragment implements TextWatcher {
    private final String TAG = Fragment_List_Follower_Tab.class.getSimpleName();

    private FollowerListViewModel model;
    private Adapter_List_Follower adapter;
    private UserData loginUser;

    /**
     * Tab index set by the owner through setPosition before the list arrives. 0 (the default)
     * shows the whole list and 1 to 4 select the subsets built in buildFragmentView; any other
     * value leaves the adapter without a list.
     */
    private int position;

    //UI
    private FastScrollRecyclerView recyclerView;
    private RelativeLayout layoutLoading;
    private RelativeLayout layoutTooManyFollower;
    private EditText etFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Crashlytics.log(MyApplication.getActivityCounter() + ") " + TAG + ". onCreate " );
        super.onCreate(savedInstanceState);
        model = ViewModelProviders.of(getActivity()).get(FollowerListViewModel.class);

        // The login user comes from the in-memory hand-off first, and from the saved login file
        // only when that is null. The steps below call methods on it, so a user must come back
        // from one of the two.
        loginUser = IntermediateActivityData.getLoginUser();
        if (loginUser == null) {
            File loginFile = GenerateFile.openLoginUserFile(getContext(), false);
            loginUser = BackupLoginUserData.readLoginUserData(loginFile);
        }

        // Followers are read from file type 1 only if the file could be opened, and following from
        // type 2 below. Loading both here, before any view exists, lets buildFragmentView compare
        // against them.
        if (loginUser.getFollowers() == null) {
            File followerFile = GenerateFile.openFollowerFile(getContext(), 1, loginUser.getId(), false);
            if (followerFile != null) {
                loginUser.setFollowers(BackupFollowerList.readFollowerData(followerFile));
            }
        }

        if (loginUser.getFollowing() == null) {
            File followingFile = GenerateFile.openFollowerFile(getContext(), 2, loginUser.getId(), false);
            loginUser.setFollowing(BackupFollowerList.readFollowerData(followingFile));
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
        etFilter = (EditText) getView().findViewById(R.id.et_filter);
        layoutLoading = (RelativeLayout) getView().findViewById(R.id.layout_loading);
        layoutTooManyFollower = (RelativeLayout) getView().findViewById(R.id.layout_too_many_follower);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Registering this fragment as the watcher routes every edit to afterTextChanged.
        etFilter.addTextChangedListener(this);

        // The loading layout stays up until a non-empty list arrives, and buildFragmentView is
        // what hides it.
        layoutLoading.setVisibility(View.VISIBLE);

        // Observed with the view lifecycle owner, so the callback stops when the view is
        // destroyed. Each change builds a new adapter from scratch rather than updating the old
        // one.
        model.getFollowerListLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<FollowerData>>() {
            @Override
            public void onChanged(ArrayList<FollowerData> followerData) {
                buildFragmentView();
            }
        });
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Reads the current adapter's list. It works only after buildFragmentView has run once,
     * because the adapter is created there.
     */
    public ArrayList<FollowerData> getList() {
        return adapter.getList();
    }

    private void buildFragmentView() {
        // Each new adapter takes the view model's current modes and counter flag. Request mode 33
        // gets the like map and every other mode gets the comment map.
        adapter = new Adapter_List_Follower(getContext(), model.getCurrentUser());
        adapter.setMode(model.getModeRequest(), model.getModeAnalyzer(), model.isShowCounter());

        if (model.getModeRequest() == 33) {
            adapter.setMapLike(model.getMapLike());
        } else {
            adapter.setMapComment(model.getMapComment());
        }

        ArrayList<FollowerData> followerData = model.getFollowerListLiveData().getValue();
        // A null or empty list keeps the loading layout visible.
        if (followerData != null && followerData.size() > 0) {
            layoutLoading.setVisibility(View.GONE);
        }

        // The subsets rely on FollowerData equality inside retainAll and removeAll. Take followers
        // {A,B,C}, following {B,C,D} and a list {A,B,D,E}: position 1 gives {B}, 2 gives {A}, 3
        // gives {D} and 4 gives {E}. Positions 1 to 4 set nothing when the login user's followers
        // are null.
        if (position == 0) {
            adapter.setList(followerData);
            layoutTooManyFollower.setVisibility(View.GONE);
        } else if (position == 1) {
            if (loginUser.getFollowers() != null) {
                // list fan.
                ArrayList<FollowerData> listFan = new ArrayList<>(loginUser.getFollowers());
                // Fans are accounts in both followers and following. Intersecting a copy of the
                // loaded list keeps that list's order.
                listFan.retainAll(loginUser.getFollowing());
                ArrayList<FollowerData> listFiltered = new ArrayList<>(followerData);
                listFiltered.retainAll(listFan);

                // UI.
                adapter.setList(listFiltered);
                layoutTooManyFollower.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            if (loginUser.getFollowers() != null) {
                // list stalker.
                ArrayList<FollowerData> listStalker = new ArrayList<>(loginUser.getFollowers());
                // Followers that the login user does not follow back.
                listStalker.removeAll(loginUser.getFollowing());
                ArrayList<FollowerData> listFiltered = new ArrayList<>(followerData);
                listFiltered.retainAll(listStalker);

                // UI.
                adapter.setList(listFiltered);
                layoutTooManyFollower.setVisibility(View.GONE);
            }
        } else if (position == 3) {
            if (loginUser.getFollowers() != null) {
                // list not follow you back.
                ArrayList<FollowerData> listNotFollow = new ArrayList<>(loginUser.getFollowing());
                // Accounts the login user follows that are not among its followers.
                listNotFollow.removeAll(loginUser.getFollowers());
                ArrayList<FollowerData> listFiltered = new ArrayList<>(followerData);
                listFiltered.retainAll(listNotFollow);

                // UI.
                adapter.setList(listFiltered);
                layoutTooManyFollower.setVisibility(View.GONE);
            }
        } else if (position == 4) {
            if (loginUser.getFollowers() != null) {
                // list ghost.
                ArrayList<FollowerData> listGhost = new ArrayList<>(followerData);
                listGhost.removeAll(loginUser.getFollowing());
                listGhost.removeAll(loginUser.getFollowers());

                // UI.
                adapter.setList(listGhost);
                layoutTooManyFollower.setVisibility(View.GONE);
            }
        }

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The adapter was just replaced, so text already in the filter box is applied again;
        // without this a rebuild would drop an active filter.
        if (etFilter.getText().length() > 0) {
            adapter.filterList(etFilter.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() == 0) {
            Log.e("SIZE", "TEXT CHANGE = 0" );
        }
        Crashlytics.log(MyApplication.getActivityCounter() + ") " + TAG + ". afterTextChanged = " + editable.toString() );
        // Edits made before the first list arrives do nothing here. buildFragmentView picks them
        // up later through its check on the filter text.
        if (adapter != null) {
            adapter.filterList(editable.toString());
        }
    }
}
