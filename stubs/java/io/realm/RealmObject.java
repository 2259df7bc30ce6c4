// Stand-in for Realm Java's io.realm.RealmObject: base class of the stored models. An instance
// held by a Realm remembers the store that manages it.
package io.realm;

public abstract class RealmObject {
    transient Object realmStore;
}
