// Stand-in for Realm (no Realm runs on the JVM): base class of the model classes. An instance
// made with new is unmanaged and holds its values in its own fields; a proxy returned by Realm is
// managed and reads and writes its row in the in-memory store.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    /**
     * Set only on managed objects, by Realm and by the proxies (package io.realm). Protected so
     * that code in io.realm can set them through a model-typed reference; not public, so Jackson
     * does not serialize them.
     */
    protected Realm realm;
    protected Row row;

    /**
     * True for a managed object (one returned by Realm); false for an object made with new.
     */
    public boolean isValid() {
        return realm != null && row != null;
    }
}
