// Stand-in for Realm Java's io.realm.RealmResults: the objects a query matched, in insertion order.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(List<E> objects) {
        super(objects);
    }
}
