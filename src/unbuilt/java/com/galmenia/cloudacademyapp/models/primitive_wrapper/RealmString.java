package com.galmenia.cloudacademyapp.models.primitive_wrapper;

import io.realm.d0;
import io.realm.e1;
import io.realm.internal.m_2;

/**
 * Accessors go through realmGet$val and realmSet$val rather than the field, so a subclass that
 * overrides that pair takes over storage.
 */
public class RealmString extends d0 implements e1 {
    private String val;

    public RealmString() {
        // The extra setup call runs only when this instance is also an m_2.
        if (this instanceof m_2) {
            ((m_2) this).a();
        }
    }

    public String getVal() {
        return realmGet$val();
    }

    public void setVal(String val) {
        realmSet$val(val);
    }

    @Override
    public String realmGet$val() {
        return this.val;
    }

    @Override
    public void realmSet$val(String str) {
        this.val = str;
    }
}
