/*
 * Wraps a token in a social request tagged SR_LINKEDIN, and reports the LinkedIn site URL as its
 * identity provider string.
 */
package com.galmenia.cloudacademyapp.networking.request.object.social;

public class LinkedinSocialRequest extends AbstractSocialRequest {

    public LinkedinSocialRequest(String token) {
        super(token);
        this.social = SocialRequestProvider.SR_LINKEDIN;
    }

    @Override
    public String getIdentityProviderString() {
        return "https://www.linkedin.com";
    }

}
