package com.galmenia.cloudacademyapp.inapp.purchase.google.iap;

/**
 * The outcome of an in-app billing operation: the billing response code and a message that
 * describes it.
 */
public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
