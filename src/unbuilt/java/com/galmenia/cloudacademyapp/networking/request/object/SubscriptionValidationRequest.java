/*
 * Public fields hold a subscription id and a token, with no behavior.
 */
package com.galmenia.cloudacademyapp.networking.request.object;

public class SubscriptionValidationRequest {

    public String subscription_id;
    public String token;

}
