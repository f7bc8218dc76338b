// Stand-in for Realm (no Realm runs on the JVM): an in-memory store per path, nothing is written
// to disk. Every Realm with the same path shares one store, which lives as long as the class
// loader. Model classes are reached through their io.realm.<SimpleName>RealmProxy classes, which
// create and validate their tables and do the copying.
package io.realm;

import android.content.Context;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Realm {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private static class Store {
        final ImplicitTransaction transaction;
        // Model classes whose proxy has run initTable and validateTable on this store.
        final Set<Class<?>> readyClasses = new HashSet<Class<?>>();

        Store(String path) {
            transaction = new ImplicitTransaction(path);
        }
    }

    private static final Map<String, Store> stores = new HashMap<String, Store>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * The Realm at <filesDir>/default.realm. A new files directory (as each Robolectric test
     * gets) means a new, empty store.
     */
    public static Realm getInstance(Context context) {
        String path = new File(context.getFilesDir(), DEFAULT_REALM_NAME).getPath();
        synchronized (stores) {
            Store store = stores.get(path);
            if (store == null) {
                store = new Store(path);
                stores.put(path, store);
            }
            return new Realm(store);
        }
    }

    public String getPath() {
        return store.transaction.getPath();
    }

    /**
     * Nothing to check: the store is never closed and not tied to a thread.
     */
    public void checkIfValid() {
    }

    /**
     * Writes go straight to the store, so a transaction only marks where writes belong; there is
     * no rollback and no check that writes happen inside one.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz, getTable(clazz));
    }

    /**
     * Copies an unmanaged object into a new row and returns the managed copy. An object already
     * managed by a Realm of this path comes back as it is.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copyOrUpdate(object, false);
    }

    /**
     * Like copyToRealm, but a row with the same primary key is updated instead of added.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copyOrUpdate(object, true);
    }

    /**
     * Adds a row with default values (0, "", null date) and returns it as a managed object.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        Table table = getTable(clazz);
        long rowIndex = table.addEmptyRow();
        return newProxy(clazz, table.getUncheckedRow(rowIndex));
    }

    /**
     * Adds a row whose primary key column holds primaryKey (an Integer or a String).
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKey) {
        E object = createObject(clazz);
        long keyColumn = getTable(clazz).getPrimaryKey();
        if (primaryKey instanceof String) {
            object.row.setString(keyColumn, (String) primaryKey);
        } else {
            object.row.setLong(keyColumn, ((Integer) primaryKey).longValue());
        }
        return object;
    }

    /**
     * The table "class_<SimpleName>" of the model class. On the class's first use in this store
     * its proxy's initTable and validateTable run.
     */
    public Table getTable(Class<? extends RealmObject> clazz) {
        Class<?> model = modelClass(clazz);
        synchronized (store) {
            if (!store.readyClasses.contains(model)) {
                Class<?> proxy = proxyClass(model);
                invokeStatic(proxy, "initTable", new Class<?>[] {ImplicitTransaction.class}, store.transaction);
                invokeStatic(proxy, "validateTable", new Class<?>[] {ImplicitTransaction.class}, store.transaction);
                store.readyClasses.add(model);
            }
            return store.transaction.getTable("class_" + model.getSimpleName());
        }
    }

    /**
     * A new managed object (an instance of the proxy class) over the given row.
     */
    <E extends RealmObject> E newProxy(Class<E> clazz, Row row) {
        Class<?> proxy = proxyClass(modelClass(clazz));
        RealmObject object;
        try {
            object = (RealmObject) proxy.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + proxy.getName(), e);
        }
        object.realm = this;
        object.row = row;
        return clazz.cast(object);
    }

    private <E extends RealmObject> E copyOrUpdate(E object, boolean update) {
        Class<?> model = modelClass(object.getClass());
        Class<?> proxy = proxyClass(model);
        Object copy = invokeStatic(proxy, "copyOrUpdate",
                new Class<?>[] {Realm.class, model, boolean.class, Map.class},
                this, object, update, new HashMap<RealmObject, RealmObjectProxy>());
        @SuppressWarnings("unchecked")
        E result = (E) copy;
        return result;
    }

    /**
     * A proxy's model class is its superclass; other classes are models themselves.
     */
    private static Class<?> modelClass(Class<?> clazz) {
        Class<?> model = clazz;
        while (RealmObjectProxy.class.isAssignableFrom(model)) {
            model = model.getSuperclass();
        }
        return model;
    }

    private static Class<?> proxyClass(Class<?> model) {
        String name = "io.realm." + model.getSimpleName() + "RealmProxy";
        try {
            return Class.forName(name, true, model.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(model.getName() + " is not part of the schema: no " + name, e);
        }
    }

    private static Object invokeStatic(Class<?> proxy, String name, Class<?>[] types, Object... args) {
        try {
            return proxy.getMethod(name, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            // The proxy's own exception, such as RealmMigrationNeededException, goes on as it is.
            throw (RuntimeException) e.getCause();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
