// Stand-in for the AndMqtt library's subscribe request (not served by any registry): topic, qos 1.
package com.rairmmd.andmqtt;

public class MqttSubscribe {

    private String topic;

    public MqttSubscribe setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return 1;
    }
}
