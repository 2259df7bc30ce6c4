/*
 * Turns a provider key or identity-provider URL into the matching social request subclass holding
 * the given token. The constants are the keys the subclasses store in their social field.
 */
package com.galmenia.cloudacademyapp.networking.request.object.social;

public class SocialRequestProvider {

    public static final String SR_GOOGLE = "googleplus";
    public static final String SR_FACEBOOK = "facebook";
    public static final String SR_LINKEDIN = "linkedinOauth2";

    /**
     * Matching ignores case, so "LinkedinOAuth2" still matches. Any unmatched value returns null,
     * and a null type throws NullPointerException at the first equalsIgnoreCase call.
     */
    public static AbstractSocialRequest create(String type, String token) {
        if (type.equalsIgnoreCase(SR_GOOGLE) || type.equalsIgnoreCase("https://www.paypal.com")) {
            return new GoogleSocialRequest(token);
        }  else if (type.equalsIgnoreCase(SR_FACEBOOK) || type.equalsIgnoreCase("https://www.facebook.com")) {
            return new FacebookSocialRequest(token);
        } else if (type.equalsIgnoreCase(SR_LINKEDIN) || type.equalsIgnoreCase("https://www.linkedin.com")) {
            return new LinkedinSocialRequest(token);
        }
        return null;
    }
}
