/*
 * Realm-storable holder for one nullable Integer, filled from JSON by Jackson with unknown keys
 * ignored. The public getter and setter delegate to realmGet$/realmSet$ accessors that touch the
 * field directly.
 */
package com.galmenia.cloudacademyapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stats extends RealmObject {

    public Stats(){
    }

    public Integer getCloudrank() {
        return realmGet$cloudrank();
    }

    public void setCloudrank(Integer cloudrank) {
        realmSet$cloudrank(cloudrank);
    }

    private Integer cloudrank;

    public Integer realmGet$cloudrank() {
        return cloudrank;
    }

    public void realmSet$cloudrank(Integer value) {
        cloudrank = value;
    }
}
