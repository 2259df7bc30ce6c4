package com.galmenia.cloudacademyapp.networking.request.object.social;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of a social login: the provider's token and the provider key that each subclass sets in
 * social.
 */
public abstract class AbstractSocialRequest {

    @JsonProperty("social")
    protected String social;

    @JsonProperty("token")
    private final String token;

    public AbstractSocialRequest(String token) {
        this.token = token;
    }

    public abstract String getIdentityProviderString();
}
