// Stand-in for the AndMqtt library's unsubscribe request (not served by any registry).
package com.rairmmd.andmqtt;

public class MqttUnSubscribe {

    private String topic;

    public MqttUnSubscribe setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getTopic() {
        return topic;
    }
}
