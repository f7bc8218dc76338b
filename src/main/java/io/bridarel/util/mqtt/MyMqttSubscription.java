package io.bridarel.util.mqtt;

import io.realm.RealmObject;

/**
 * An MQTT topic the app subscribed to, kept in Realm. topic is the primary key.
 */
public class MyMqttSubscription extends RealmObject {

    private String topic;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
