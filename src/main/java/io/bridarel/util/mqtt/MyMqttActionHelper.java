package io.bridarel.util.mqtt;

import io.bridarel.base.BaseApplication;
import io.bridarel.util.MyRealmHelper;
import io.realm.Realm;

public class MyMqttActionHelper {

    /**
     * Keeps the subscription in Realm. The topic is the primary key, so subscribing to the same
     * topic again keeps a single row.
     */
    public static void subscribe(BaseApplication app, String topic) {
        MyMqttSubscription subscription = new MyMqttSubscription();
        subscription.setTopic(topic);

        Realm realm = MyRealmHelper.getRealmInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(subscription);
        realm.commitTransaction();
    }
}
