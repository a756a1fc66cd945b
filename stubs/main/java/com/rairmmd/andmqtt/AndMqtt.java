// Stand-in for the AndMqtt library (not served by any registry): hands on to Paho's
// MqttAsyncClient with MemoryPersistence; callbacks and action results arrive on the main thread.
package com.rairmmd.andmqtt;

import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class AndMqtt {

    private static final AndMqtt INSTANCE = new AndMqtt();

    private volatile MqttAsyncClient client;

    public static AndMqtt getInstance() {
        return INSTANCE;
    }

    /** Closes any earlier client, then connects a new one; failures go to listener.onFailure. */
    public synchronized void connect(String serverUri, String clientId, MqttConnectOptions options,
                                     MqttCallbackExtended callback, IMqttActionListener listener) {
        disConnect();
        try {
            client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
            client.setCallback(onMain(client, callback));
            client.connect(options, null, onMain(client, listener));
        } catch (MqttException e) {
            onMain(listener).onFailure(null, e);
        }
    }

    /** Ends the client's connection (or its attempt) and drops it; nothing of it reaches the app after. */
    public synchronized void disConnect() {
        MqttAsyncClient dropped = client;
        client = null; // first, so that a connection completing meanwhile sees it dropped
        if (dropped != null) end(dropped);
    }

    /** Paho refuses to close a client that is still connecting: that one is ended once it connects. */
    private static void end(MqttAsyncClient c) {
        try {
            if (c.isConnected()) c.disconnectForcibly(0, 1000);
            c.close(true);
        } catch (MqttException ignored) {
        }
    }

    public boolean isConnect() {
        return client != null && client.isConnected();
    }

    public void subscribe(MqttSubscribe subscribe, IMqttActionListener listener) {
        try {
            client.subscribe(subscribe.getTopic(), subscribe.getQos(), null, onMain(listener));
        } catch (MqttException e) {
            onMain(listener).onFailure(null, e);
        }
    }

    public void unSubscribe(MqttUnSubscribe unSubscribe, IMqttActionListener listener) {
        try {
            client.unsubscribe(unSubscribe.getTopic(), null, onMain(listener));
        } catch (MqttException e) {
            onMain(listener).onFailure(null, e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs r on the main thread unless owner has been disconnected by then. */
    private static void post(MqttAsyncClient owner, Runnable r) {
        post(() -> {
            if (INSTANCE.client == owner) r.run();
        });
    }

    private static IMqttActionListener onMain(IMqttActionListener l) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                if (l != null) post(() -> l.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable e) {
                if (l != null) post(() -> l.onFailure(token, e));
            }
        };
    }

    /** As onMain(l), dropping what arrives after owner has been disconnected. */
    private static IMqttActionListener onMain(MqttAsyncClient owner, IMqttActionListener l) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                post(owner, () -> l.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable e) {
                post(owner, () -> l.onFailure(token, e));
            }
        };
    }

    private static MqttCallbackExtended onMain(MqttAsyncClient owner, MqttCallbackExtended cb) {
        return new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // disconnected while connecting: ended now, on another thread, as Paho's callback thread can't end its own client
                if (INSTANCE.client != owner) new Thread(() -> end(owner)).start();
                post(owner, () -> cb.connectComplete(reconnect, serverURI));
            }

            @Override
            public void connectionLost(Throwable cause) {
                post(owner, () -> cb.connectionLost(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                post(owner, () -> {
                    try {
                        cb.messageArrived(topic, message);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                post(owner, () -> cb.deliveryComplete(token));
            }
        };
    }
}
