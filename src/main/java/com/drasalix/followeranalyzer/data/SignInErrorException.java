/*
 * Exception carrying a message that subclasses NullPointerException, so NullPointerException
 * handlers also catch it.
 */
package com.drasalix.followeranalyzer.data;

public class SignInErrorException extends NullPointerException {

	public SignInErrorException(String message) {
		super(message);

	}
}
