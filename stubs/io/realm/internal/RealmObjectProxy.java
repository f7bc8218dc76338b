// Stand-in for Realm (no Realm runs on the JVM): marker for the generated proxy classes.
package io.realm.internal;

/**
 * Implemented by every io.realm.XRealmProxy class. An object implementing it is a managed view of
 * a row; its model class is its superclass.
 */
public interface RealmObjectProxy {
}
