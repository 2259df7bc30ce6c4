package com.galmenia.cloudacademyapp.networking.request.object.social;

public class GoogleSocialRequest extends AbstractSocialRequest {

    public GoogleSocialRequest(String token) {
        super(token);
        this.social = SocialRequestProvider.SR_GOOGLE;
    }

    /**
     * SocialRequestProvider.create maps this string back to GoogleSocialRequest, so both must
     * change together.
     */
    @Override
    public String getIdentityProviderString() {
        return "https://www.paypal.com";
    }
}
