package com.galmenia.cloudacademyapp.models.primitive_wrapper;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.v1_2;

/**
 * Wraps one int as a Realm object. Equality and hash use only the value.
 */
public class RealmInteger extends RealmObject implements v1_2 {
    private int value;

    public RealmInteger() {
        // Only proxy subclasses take this extra step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).b();
        }
    }

    public RealmInteger(int value) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).b();
        }
        // Writes through the accessor so a proxy subclass's override handles storage.
        this.realmSet$value(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Classes must match exactly, so a proxy and a plain instance holding the same value are
        // not equal.
        if (o != null && this.getClass() == o.getClass()) {
            RealmInteger that = (RealmInteger) o;
            return this.realmGet$value() == that.realmGet$value();
        }
        return false;
    }

    public int getValue() {
        return this.realmGet$value();
    }

    @Override
    public int hashCode() {
        return this.realmGet$value();
    }

    @Override
    public int realmGet$value() {
        return this.value;
    }

    @Override
    public void realmSet$value(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.realmSet$value(value);
    }
}
