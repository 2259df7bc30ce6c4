// Stand-in for Realm Java (io.realm.Realm): an in-memory object store per configuration name.
// Instances are counted per thread like the real library; writes need a transaction (one writer
// at a time); objects with a @PrimaryKey field are updated in place by copyToRealmOrUpdate;
// queries compare fields by reflection; copyFromRealm makes detached deep copies.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    private static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        long schemaVersion;
    }

    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> openOnThread = ThreadLocal.withInitial(HashMap::new);
    private static final Map<Class<?>, List<Field>> fieldCache = new ConcurrentHashMap<>();

    private final RealmConfiguration configuration;
    private final Store store;
    private int references;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    /**
     * The context is not read, so a null one passes here; Realm.init rejects a null context with
     * IllegalArgumentException.
     */
    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> open = openOnThread.get();
        Realm realm = open.get(configuration.name);
        if (realm == null) {
            Store store;
            synchronized (Realm.class) {
                store = stores.get(configuration.name);
                if (store == null) {
                    store = new Store();
                    store.schemaVersion = configuration.schemaVersion;
                    stores.put(configuration.name, store);
                }
            }
            synchronized (store) {
                if (store.schemaVersion != configuration.schemaVersion) {
                    if (!configuration.deleteRealmIfMigrationNeeded) {
                        // Any stored version that differs, higher or lower, throws
                        // IllegalStateException here, while Realm reports a needed migration with
                        // RealmMigrationNeededException.
                        throw new IllegalStateException("Migration is required: schema version " + store.schemaVersion
                                + " is stored, " + configuration.schemaVersion + " is asked for");
                    }
                    store.tables.clear();
                    store.schemaVersion = configuration.schemaVersion;
                }
            }
            realm = new Realm(configuration, store);
            open.put(configuration.name, realm);
        }
        realm.references++;
        return realm;
    }

    @Override
    public void close() {
        if (references == 0) {
            return;
        }
        references--;
        if (references == 0) {
            if (inTransaction) {
                inTransaction = false;
                store.writeLock.unlock();
            }
            openOnThread.get().remove(configuration.name, this);
        }
    }

    public boolean isClosed() {
        return references == 0;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    /**
     * Writes go straight into the shared store, so other threads see them before this commit;
     * Realm keeps a transaction's writes from other threads until commitTransaction.
     */
    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.writeLock.unlock();
    }

    /** Ends the write transaction and frees the writer; writes made in it are not undone here. */
    public void cancelTransaction() {
        // Realm's own cancelTransaction discards the writes made since beginTransaction.
        commitTransaction();
    }

    /**
     * The caller's own instance is stored and returned, so later changes to it alter stored data,
     * even outside a transaction; Realm stores a copy and returns a separate managed object whose
     * setters throw outside a transaction.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object = newInstance(clazz);
        synchronized (store) {
            insert(object);
        }
        return object;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key");
        }
        E object = newInstance(clazz);
        write(key, object, primaryKeyValue);
        synchronized (store) {
            if (find(clazz, key, primaryKeyValue) != null) {
                // Realm reports a key that is already taken with
                // RealmPrimaryKeyConstraintException rather than IllegalArgumentException.
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
            insert(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Any object is copied here, even one this Realm does not manage, and a closed Realm is not
     * checked; Realm throws IllegalArgumentException for unmanaged objects and
     * IllegalStateException once closed.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return detach(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> seen = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(detach(object, seen));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> select(Class<E> clazz, List<String> fieldNames, List<Object> values, boolean first) {
        checkOpen();
        List<Field> fields = new ArrayList<>();
        for (String name : fieldNames) {
            fields.add(field(clazz, name));
        }
        List<E> found = new ArrayList<>();
        synchronized (store) {
            for (RealmObject object : table(clazz)) {
                boolean matches = true;
                for (int i = 0; i < fields.size() && matches; i++) {
                    matches = sameValue(read(fields.get(i), object), values.get(i));
                }
                if (matches) {
                    found.add((E) object);
                    if (first) {
                        break;
                    }
                }
            }
        }
        return found;
    }

    private <E extends RealmObject> E copy(E object, boolean update) {
        checkInTransaction();
        synchronized (store) {
            return manage(object, update, new IdentityHashMap<>());
        }
    }

    /**
     * Puts an object graph into the store. An object whose primary key is already stored is
     * merged into the stored one (or rejected without update); the stored instance is returned.
     */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E manage(E object, boolean update, Map<Object, Object> seen) {
        Object done = seen.get(object);
        if (done != null) {
            return (E) done;
        }
        E target = object;
        if (object.realmStore != store) {
            Field key = primaryKey(object.getClass());
            E existing = key == null ? null : (E) find(object.getClass(), key, read(key, object));
            if (existing != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + read(key, object));
            }
            if (existing != null) {
                target = existing;
            } else {
                insert(object);
            }
        }
        seen.put(object, target);
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmObject) {
                value = manage((RealmObject) value, update, seen);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmObject ? manage((RealmObject) element, update, seen) : element);
                }
                value = list;
            }
            write(field, target, value);
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private <E> E detach(E object, Map<Object, Object> seen) {
        Object done = seen.get(object);
        if (done != null) {
            return (E) done;
        }
        E copy = (E) newInstance(object.getClass());
        seen.put(object, copy);
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmObject) {
                value = detach(value, seen);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmObject ? detach(element, seen) : element);
                }
                value = list;
            }
            write(field, copy, value);
        }
        return copy;
    }

    private void insert(RealmObject object) {
        table(object.getClass()).add(object);
        object.realmStore = store;
    }

    private List<RealmObject> table(Class<?> clazz) {
        return store.tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private RealmObject find(Class<?> clazz, Field key, Object value) {
        for (RealmObject stored : table(clazz)) {
            if (sameValue(read(key, stored), value)) {
                return stored;
            }
        }
        return null;
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    /** The persisted fields: declared below RealmObject, not static, transient or @Ignore. */
    private static List<Field> fields(Class<?> clazz) {
        return fieldCache.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        });
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + clazz.getName(), e);
        }
    }

    /**
     * Only the open state is checked, not the thread; Realm throws IllegalStateException when an
     * instance is used from a thread other than the one that opened it.
     */
    private void checkOpen() {
        if (references == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}
