/*
 * Backs the smart-center Wi-Fi screen. It offers MQTT subscribe and unsubscribe on a topic built
 * from the device number, REST calls to bind a center, update its Wi-Fi settings and load the
 * center list, a connectivity receiver that feeds the current SSID to the view, and an Esptouch
 * pairing run. The state shared between calls is the receiver field and the pairing task with its
 * disposable, so registerBroadcastReceiver pairs with unregisterReceiver and configSmartCenter
 * pairs with stopConfig. Results reach the view as toasts or callbacks, or are stored in
 * SmartCenterController.
 */
package com.jalrolio.lock.present;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.bean.SmartCenter;
import com.jalrolio.common.controller.SmartCenterController;
import com.jalrolio.common.event.TokenEvent;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.WifiHelper;
import com.jalrolio.lock.activity.WifiConfigureActivity;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.rairmmd.andmqtt.AndMqtt;
import com.rairmmd.andmqtt.MqttSubscribe;
import com.rairmmd.andmqtt.MqttUnSubscribe;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class WifiConfigurePresenter extends BasePresent<WifiConfigureActivity> {

    /**
     * Non-null exactly while a receiver is registered: registerBroadcastReceiver sets it and
     * unregisterReceiver clears it.
     */
    private WifiBroadcastReceiver mWifiBroadcastReceiver;

    /**
     * The current pairing task, interrupted before a new one starts or when stopConfig is called.
     */
    private EsptouchTask mEsptouchTask;
    /**
     * Subscription that runs the pairing task on the io scheduler, disposed when a new run starts
     * or in stopConfig.
     */
    private Disposable disposable;

    public void subscribe(String smartCenterDeviceNum) {
        // Returns silently when the MQTT client is not connected, so nothing is subscribed and
        // neither listener callback fires.
        if (!AndMqtt.getInstance().isConnect()) return;
        // The device number is appended to a fixed prefix, so device number 42 gives
        // "arkiot/c_device/d_down/id_42"; unSubscribe builds the same string so it removes this
        // exact subscription.
        String topic = "arkiot/c_device/d_down/id_".concat(smartCenterDeviceNum);
        AndMqtt.getInstance().subscribe(new MqttSubscribe().setTopic(topic),
                new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        KLog.d("订阅成功（智慧中心）");
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        KLog.e("订阅失败（智慧中心）");
                    }
                });
    }

    public void unSubscribe(String smartCenterDeviceNum) {
        // Same connection guard as subscribe: with no connection the call does nothing.
        if (!AndMqtt.getInstance().isConnect()) return;
        String topic = "arkiot/c_device/d_down/id_".concat(smartCenterDeviceNum);
        AndMqtt.getInstance().unSubscribe(new MqttUnSubscribe().setTopic(topic),
                new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        KLog.d("取消订阅成功（智慧中心）");
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        KLog.d("取消订阅失败（智慧中心）");
                    }
                });
    }

    public void bindSmartCenter(long smartCenterId, String key) {
        this.addDisposable(Api.getInstance().bindSmartCenter(smartCenterId, key)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<BaseResponse>() {
                               @Override
                               public void accept(BaseResponse model) {
                                   KLog.d("绑定智慧中心：" + model.getErrMsg());
                                   // The response is passed to TokenEvent.verifyToken before the
                                   // success check, whatever the outcome.
                                   TokenEvent.verifyToken(model);
                                   if (model.isSuccess()) {
                                       getV().showToast("绑定智慧中心成功");
                                       // On success the view is told through
                                       // bindSmartCenterSuccess; on rejection only the server
                                       // message is shown.
                                       getV().bindSmartCenterSuccess();
                                   } else {
                                       getV().showToast(model.getErrMsg());
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Stream errors are only logged here and no toast is shown.
                                KLog.d("绑定智慧中心：" + throwable.getMessage());
                            }
                        }
                )
        );
    }

    public void updateWifiConfig(String ssid, String key, String smartCenterId) {
        this.addDisposable(Api.getInstance().updateWifiConfig(ssid, key, smartCenterId)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<BaseResponse>() {
                               @Override
                               public void accept(BaseResponse model) {
                                   KLog.d("修改智慧中心WiFi：" + model.getErrMsg());
                                   if (model.isSuccess()) {
                                       getV().showToast("修改网关WiFi配置成功");
                                       // Sets the "refresh" preference to true before the screen
                                       // finishes, and only on success.
                                       SPUtils.getInstance().put("refresh", true);
                                       getV().finish();
                                   } else {
                                       getV().showToast(model.getErrMsg());
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                KLog.e("修改智慧中心WiFi：" + throwable.getMessage());
                            }
                        }
                )
        );
    }

    public void loadSmartCenter(long id) {
        this.addDisposable(Api.getInstance().smartcenters(id)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<BaseResponse<List<SmartCenter>>>() {
                               @Override
                               public void accept(BaseResponse<List<SmartCenter>> model) {
                                   // As in bindSmartCenter, the token check runs before the
                                   // success test.
                                   TokenEvent.verifyToken(model);
                                   if (model.isSuccess()) {
                                       // On success the whole returned list goes to
                                       // SmartCenterController; on rejection nothing is stored and
                                       // the message is only logged.
                                       SmartCenterController.getInstance()
                                               .setSmartCenter(model.getResult());
                                   } else {
                                       KLog.d("智慧中心列表:" + model.getErrMsg());
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                KLog.e("智慧中心列表:" + throwable.getMessage());
                            }
                        }
                )
        );
    }

    public void registerBroadcastReceiver(Activity activity) {
        // The null check stops a second call from registering a second receiver before
        // unregisterReceiver runs.
        if (mWifiBroadcastReceiver == null) {
            mWifiBroadcastReceiver =
                    new WifiBroadcastReceiver();
            IntentFilter intentFilter =
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(mWifiBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Inner, non-static class so that onReceive can reach the presenter's view through getV().
     */
    private class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when Wi-Fi is connected; a disconnect or a mobile-data change leaves the
            // shown SSID unchanged.
            if (WifiHelper.getInstance().isWifiConnected()) {
                String ssid = WifiHelper.getInstance().getCurrentWifiSsid();
                getV().initWifiSSID(ssid);
            }
        }
    }

    public void unregisterReceiver(Activity activity) {
        if (mWifiBroadcastReceiver != null) {
            //销毁广播
            activity.unregisterReceiver(mWifiBroadcastReceiver);
            // Cleared so registerBroadcastReceiver can register again later and a repeated
            // unregister call does nothing.
            mWifiBroadcastReceiver = null;
        }
    }

    public void configSmartCenter(String ssid, String bssid, String psd) {
        KLog.d("SSID:" + ssid);
        KLog.d("BSSID:" + bssid);
        // The password itself is not logged, only a mask, while the SSID and BSSID are written in
        // full.
        KLog.d("密码：******");
        // Any earlier run is interrupted and its subscription disposed first, so a repeated call
        // replaces the previous pairing run instead of running alongside it.
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
            mEsptouchTask = null;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // A one-item Observable moved onto the io scheduler, so the task is created and
        // executeForResult runs on a background thread instead of the caller's.
        disposable = Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) {
                                   // The view activity is passed as the Context the task needs.
                                   mEsptouchTask = new EsptouchTask(
                                           ssid, //WiFi SSID
                                           bssid, //路由器MAC地址
                                           psd, //WiFi密码
                                           getV());
                                   // Configured before executeForResult so that the setting
                                   // applies to this run.
                                   mEsptouchTask.setPackageBroadcast(true);
                                   mEsptouchTask.setEsptouchListener(new IEsptouchListener() {
                                       @Override
                                       public void onEsptouchResultAdded(IEsptouchResult iEsptouchResult) {
                                           // Each device found during the run is only logged; the
                                           // view is not notified here.
                                           KLog.d("智慧中心配对成功");
                                       }
                                   });
                                   // Runs the pairing on the io thread; its return value is not
                                   // used.
                                   mEsptouchTask.executeForResult();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                KLog.e("配置智慧中心：" + throwable.getMessage());
                            }
                        });
        // Also registered with the base presenter, in addition to being kept in the field for
        // stopConfig and later runs.
        addDisposable(disposable);
    }

    /**
     * Disposes the subscription and interrupts mEsptouchTask, so it stops broadcasting.
     */
    public void stopConfig() {
        // The task field is not cleared here, so a later configSmartCenter interrupts it again
        // before replacing it.
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
