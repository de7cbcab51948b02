package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * A user in a user search result: the same fields as a user in a list.
 */
public class InstagramSearchUsersResultUser extends InstagramUserSummary
{
}
