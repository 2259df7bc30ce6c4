/*
 * Unchecked exception with a fixed message for an operation requested again before it finished.
 */
package com.galmenia.cloudacademyapp.exceptions;

public class AlreadyRunningException extends RuntimeException {
	public AlreadyRunningException() {
		super("The operation has been requested more than once while it hasn't terminated yet.");
	}
}
