package com.galmenia.cloudacademyapp.inapp.purchase.google.iap;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResponse()}.
 */
public class IabException extends Exception {
	/**
	 * Set once by the constructors and returned as is by getResponse.
	 */
	IabResult response;

	public IabException(IabResult r) {
		this(r, null);
	}
	/**
	 * Wraps the code and message in a new IabResult, with no cause.
	 */
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	/**
	 * r must not be null: its message becomes this exception's message.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		response = r;
	}
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IAB result (error) that this exception signals. */
	public IabResult getResponse() { return response; }
}
