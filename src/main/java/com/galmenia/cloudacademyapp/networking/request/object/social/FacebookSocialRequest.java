/*
 * Builds a social login request from a token, marking it as Facebook both in the social field and
 * in the identity-provider string.
 */
package com.galmenia.cloudacademyapp.networking.request.object.social;

public class FacebookSocialRequest extends AbstractSocialRequest {

    public FacebookSocialRequest(String token) {
        super(token);
        social = "facebook";
    }

    @Override
    public String getIdentityProviderString() {
        return "https://www.facebook.com";
    }
}
