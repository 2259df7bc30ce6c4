// Stand-in for Realm Java's io.realm.RealmQuery: field-equality conditions over one model class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public E findFirst() {
        List<E> found = realm.select(clazz, fields, values, true);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * These results are a fixed list that later writes leave unchanged; Realm's RealmResults are
     * live and follow changes to the store.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.select(clazz, fields, values, false));
    }
}
