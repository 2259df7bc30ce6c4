/*
 * Wraps a single int in a RealmObject so integers can be stored where Realm needs objects, such as
 * a RealmList; every read and write of value goes through the realmGet$value and realmSet$value
 * pair.
 */
package com.galmenia.cloudacademyapp.models.primitive_wrapper;

import io.realm.RealmObject;

public class RealmInteger extends RealmObject {
    private int value;

    public RealmInteger() {
    }

    public RealmInteger(int value) {
        this.realmSet$value(value);
    }

    /**
     * Equal only to another object of the same class holding the same value; hashCode returns that
     * value, so equal wrappers hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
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

    public int realmGet$value() {
        return this.value;
    }

    public void realmSet$value(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.realmSet$value(value);
    }
}
