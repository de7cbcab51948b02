package app.viewmodel;

import b.o.q;
import b.o.z;

import app.instagram.model.Account;
import app.instagram.model.Media;

import java.util.ArrayList;

public class ProfileViewModel extends z {
    public q<Account> profile;
    public q<ArrayList<Media>> userList;


    /**
     * Created lazily on first call; every later call returns that same instance, as getUserList
     * does.
     */
    public q<Account> getProfile() {
        if (profile == null) profile = new q<Account>();
        return profile;
    }




    public q<ArrayList<Media>> getUserList() {
        if (userList == null) userList = new q<ArrayList<Media>>();
        return userList;
    }


}
