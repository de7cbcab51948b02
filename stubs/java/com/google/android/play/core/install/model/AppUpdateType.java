// Stand-in for Play Core AppUpdateType: kinds of in-app update flow.
package com.google.android.play.core.install.model;

public @interface AppUpdateType {
    int IMMEDIATE = 1;
}
