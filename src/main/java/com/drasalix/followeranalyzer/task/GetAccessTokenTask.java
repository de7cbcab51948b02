/*
 * Declares an empty public task class that has no members at all.
 */
package com.drasalix.followeranalyzer.task;

public class GetAccessTokenTask {
}
