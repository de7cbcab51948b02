/*
 * Holds the shared retry limit that SearchUserTask's loop checks, allowing up to six attempts in
 * total.
 */
package com.drasalix.followeranalyzer.task;

public class Task {

    public static final int MAX_RETRY = 5;

}
