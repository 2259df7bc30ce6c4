/*
 * Holds one string in a Realm object; the public getter and setter pass through the
 * realmGet$/realmSet$ accessors, which read and write the val field.
 */
package com.galmenia.cloudacademyapp.models.primitive_wrapper;

import io.realm.RealmObject;

public class RealmString extends RealmObject {
    private String val;

    public RealmString() {
    }

    public String getVal() {
        return realmGet$val();
    }

    public void setVal(String val) {
        realmSet$val(val);
    }

    public String realmGet$val() {
        return this.val;
    }

    public void realmSet$val(String str) {
        this.val = str;
    }
}
