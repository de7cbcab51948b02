/*
 * Declares an empty class Restore in the backup package, with no fields or methods.
 */
package com.drasalix.followeranalyzer.backup;

public class Restore {
}
