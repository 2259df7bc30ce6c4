/*
 * Realm-storable set of four thumbnail strings read from JSON by Jackson, with unknown keys
 * ignored. Each public getter and setter delegates to a realmGet$/realmSet$ pair that reads or
 * writes one private field directly.
 */
package com.galmenia.cloudacademyapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Thumbnails extends RealmObject {

    public Thumbnails(){
    }

    /**
     * Any size missing from the JSON stays null, so callers must handle a null string for each
     * size.
     */
    public String getThumb100_100() {
        return realmGet$thumb100_100();
    }

    public String getThumb200_200() {
        return realmGet$thumb200_200();
    }

    public String getThumb40_40() {
        return realmGet$thumb40_40();
    }

    public String getThumbOriginal() {
        return realmGet$thumbOriginal();
    }

    public void setThumb100_100(String thumb100_100) {
        realmSet$thumb100_100(thumb100_100);
    }

    public void setThumb200_200(String thumb200_200) {
        realmSet$thumb200_200(thumb200_200);
    }

    public void setThumb40_40(String thumb40_40) {
        realmSet$thumb40_40(thumb40_40);
    }

    public void setThumbOriginal(String thumbOriginal) {
        realmSet$thumbOriginal(thumbOriginal);
    }

    /**
     * The JSON keys are the bare sizes: a "100_100" entry lands in thumb100_100 and "original" in
     * thumbOriginal, so renaming a Java field does not change its key.
     */
    @JsonProperty("100_100")
    private String thumb100_100;

    @JsonProperty("200_200")
    private String thumb200_200;

    @JsonProperty("40_40")
    private String thumb40_40;

    @JsonProperty("original")
    private String thumbOriginal;

    public String realmGet$thumb100_100() {
        return thumb100_100;
    }

    public void realmSet$thumb100_100(String value) {
        thumb100_100 = value;
    }

    public String realmGet$thumb200_200() {
        return thumb200_200;
    }

    public void realmSet$thumb200_200(String value) {
        thumb200_200 = value;
    }

    public String realmGet$thumb40_40() {
        return thumb40_40;
    }

    public void realmSet$thumb40_40(String value) {
        thumb40_40 = value;
    }


    public String realmGet$thumbOriginal() {
        return thumbOriginal;
    }

    public void realmSet$thumbOriginal(String value) {
        thumbOriginal = value;
    }
}
