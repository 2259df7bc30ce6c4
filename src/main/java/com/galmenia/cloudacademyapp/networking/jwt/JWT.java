package com.galmenia.cloudacademyapp.networking.jwt;

import android.util.Base64;

import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;
import com.fasterxml.jackson.core.JsonProcessingException;

import app.util.JsonConverter;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

/**
 * JWT helper which provides different methods to get generated JWT string value
 * based on type of JWT has been requested.
 */
public class JWT {

    public static final String REQUEST_HEADER = "X-GalmeNia-Meta";


    /**
     * The payload carries this device's id and hardware type, with a five-minute expiry.
     */
    public static String encodeNetworkHeader(){
        return encodePayload(new NetworkJWTPayload(PreferencesHelper.INSTANCE.getDeviceId(), PreferencesHelper.INSTANCE.getDeviceType()));
    }

    /**
     * This method takes object representing the IJWTType interface to build JWT in the format : xxx.yyy.zzz where
     * <pre>xxx</pre> is header (algo + token type), <pre>yyy</pre> is payload, <pre>zzz</pre> is signature.
     * @return JWT encoded string
     */
    public static String encodePayload(IJWTType jwtDecode){
        try {
            String payload = JsonConverter.getObjectMapper().writeValueAsString(jwtDecode);
            // NO_WRAP keeps line breaks out of the Base64 key passed for HS256 signing.
            String base64EncodedSecret = Base64.encodeToString("JWT_SIGNING_SECRET_PLACEHOLDER".getBytes(), Base64.NO_WRAP);
            return Jwts.builder()
                    .setPayload(payload)
                    .signWith(SignatureAlgorithm.HS256, base64EncodedSecret)
                    .compact();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // A serialization failure yields an empty string instead of a token, so callers must
        // handle "".
        return "";
    }
}
