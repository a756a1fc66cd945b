/*
 * Singleton over the AndMqtt client. initMqtt opens the connection to the broker URI from
 * resources, subscribe adds a topic on that same client, and disconnect closes it. subscribe only
 * logs success or failure and gives the caller no callback.
 */
package com.jalrolio.common.mqtt;

import com.jalrolio.common.utils.AppUtils;
import com.jalrolio.lock.R;
import com.rairmmd.andmqtt.AndMqtt;
import com.rairmmd.andmqtt.MqttSubscribe;
import com.socks.library.KLog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * MQTT 连接与订阅（经 AndMqtt）
 */
public class MqttController {

    private static final MqttController INSTANCE = new MqttController();

    public static MqttController getInstance() {
        return INSTANCE;
    }

    /**
     * 连接 mqtt_broker_uri，客户端ID "android_" + Android ID，自动重连
     */
    public void initMqtt(MqttCallbackExtended callback, IMqttActionListener listener) {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        // With a clean session the broker keeps no subscriptions between connections. Topics must
        // be subscribed again after every connect, including automatic reconnects, which the
        // callback's connectComplete reports.
        options.setCleanSession(true);
        AndMqtt.getInstance().connect(AppUtils.getString(R.string.mqtt_broker_uri),
                "android_" + AppUtils.getAndroidId(), options, callback, listener);
    }

    public void disconnect() {
        AndMqtt.getInstance().disConnect();
    }

    public void subscribe(String topic) {
        AndMqtt.getInstance().subscribe(new MqttSubscribe().setTopic(topic), new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                KLog.d("订阅成功：" + topic);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                KLog.e("订阅失败：" + topic);
            }
        });
    }
}
