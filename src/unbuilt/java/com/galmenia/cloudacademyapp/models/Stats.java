package com.galmenia.cloudacademyapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.w0;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stats extends RealmObject implements w0 {

    /**
     * The branch runs only for Realm proxy subclasses. A plain new Stats() skips it.
     */
    public Stats(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).a();
        }
    }

    /**
     * Routed through realmGet$/realmSet$ rather than the field, so a proxy subclass can override
     * access.
     */
    public Integer getCloudrank() {
        return realmGet$cloudrank();
    }

    public void setCloudrank(Integer cloudrank) {
        realmSet$cloudrank(cloudrank);
    }

    private Integer cloudrank;

    @Override
    public Integer realmGet$cloudrank() {
        return cloudrank;
    }

    @Override
    public void realmSet$cloudrank(Integer value) {
        cloudrank = value;
    }
}
