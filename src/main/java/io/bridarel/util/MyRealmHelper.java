package io.bridarel.util;

import io.bridarel.base.BaseApplication;
import io.realm.Realm;

public class MyRealmHelper {

    /**
     * The app's default Realm, in the application's files directory.
     */
    public static Realm getRealmInstance() {
        return Realm.getInstance(BaseApplication.getAppContext());
    }
}
