/*
 * View model holding a profile and a media list as LiveData. Each is created lazily by its getter,
 * so repeated calls return the same instance.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.instagram.model.Account;
import app.instagram.model.Media;

import java.util.ArrayList;

public class ProfileViewModel extends ViewModel {
    public MutableLiveData<Account> profile;
    public MutableLiveData<ArrayList<Media>> userList;


    public MutableLiveData<Account> getProfile() {
        if (profile == null) profile = new MutableLiveData<Account>();
        return profile;
    }




    public MutableLiveData<ArrayList<Media>> getUserList() {
        if (userList == null) userList = new MutableLiveData<ArrayList<Media>>();
        return userList;
    }


}
