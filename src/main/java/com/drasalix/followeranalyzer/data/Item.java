/*
 * Holds an occurrence count starting at 0 and a list of URL strings; getUrl returns the live list,
 * so adding through it changes this item.
 */
package com.drasalix.followeranalyzer.data;

import java.util.ArrayList;

public class Item {

    private int occurance = 0;
    private ArrayList<String> url = new ArrayList<>();

    public int getOccurance() {
        return occurance;
    }

    public void setOccurance(int occurance) {
        this.occurance = occurance;
    }

    public ArrayList<String> getUrl() {
        return url;
    }

}
