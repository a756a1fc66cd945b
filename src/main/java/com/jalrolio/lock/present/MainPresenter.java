/*
 * Feeds the main screen. It loads the user, lock, family, member and smart-center data from the
 * REST API, and it runs an MQTT connection whose incoming messages become EventBus events and
 * system notifications. Each REST call goes through RxUtils.applySchedulers and registers its
 * Disposable with addDisposable. Results either go to MainActivity or are stored in
 * UserController, MemberController and SmartCenterController for other screens to read. The MQTT
 * callbacks here only fire after initMqtt has handed this presenter to MqttController, and
 * loadMember needs a user already stored in UserController.
 */
package com.jalrolio.lock.present;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalrolio.common.base.BaseApplication;
import com.jalrolio.common.base.BaseObserver;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.bean.Family;
import com.jalrolio.common.bean.Lock;
import com.jalrolio.common.bean.SmartCenter;
import com.jalrolio.common.bean.User;
import com.jalrolio.common.controller.MemberController;
import com.jalrolio.common.controller.SmartCenterController;
import com.jalrolio.common.controller.UserController;
import com.jalrolio.common.event.ConnectEvent;
import com.jalrolio.common.event.FamilyDissolveEvent;
import com.jalrolio.common.event.InvitationEvent;
import com.jalrolio.common.event.LockAddEvent;
import com.jalrolio.common.event.LockErrorEvent;
import com.jalrolio.common.event.LockOnlineEvent;
import com.jalrolio.common.event.LockOptionEvent;
import com.jalrolio.common.event.SmartCenterOnlineEvent;
import com.jalrolio.common.mqtt.MQMessage;
import com.jalrolio.common.mqtt.MQResult;
import com.jalrolio.common.mqtt.MqttController;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.AppUtils;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.lock.R;
import com.jalrolio.lock.activity.GuideActivity;
import com.jalrolio.lock.activity.MainActivity;
import com.google.gson.Gson;
import com.rairmmd.andcache.AndCache;
import com.socks.library.KLog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements both Paho interfaces, so one object can receive connect results (onSuccess and
 * onFailure) as well as connection and message events.
 */
public class MainPresenter extends BasePresent<MainActivity> implements MqttCallbackExtended, IMqttActionListener {

    /**
     * 加载用户信息
     */
    public void showUser() {
        // As in every BaseObserver call in this class, onSubscribe registers the Disposable so the
        // request can be disposed with the presenter.
        Api.getInstance().showUser().compose(RxUtils.applySchedulers()).subscribe(new BaseObserver<User>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onSuccess(BaseResponse<User> result) {
                KLog.d("用户详情：" + result.getErrMsg());
                // Overwrites the shared user with the server copy. On failure or exception nothing
                // is stored, so the earlier user stays in UserController.
                UserController.getInstance().setMe(result.getResult());
            }

            @Override
            protected void onFailure(String msg) {
                KLog.d("用户详情：" + msg);
            }

            @Override
            protected void onException(Throwable e, boolean isNetError) {
                KLog.e("用户详情：" + e.getMessage());
            }
        });
    }

    /**
     * 获取门锁列表
     */
    public void loadLock() {
        Api.getInstance().list().compose(RxUtils.applySchedulers()).subscribe(new BaseObserver<List<Lock>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onSuccess(BaseResponse<List<Lock>> result) {
                KLog.d("获取锁列表：" + result.getErrMsg());
                getV().showData(result.getResult());
            }

            @Override
            protected void onFailure(String msg) {
                KLog.d("获取锁列表：" + msg);
            }

            @Override
            protected void onException(Throwable e, boolean isNetError) {
                KLog.e("获取锁列表：");
                // Only the lock list reports exceptions to the view, passing whether it was a
                // network error. The other loads in this class only log.
                getV().showError(isNetError);
            }
        });
    }

    /**
     * 获取家庭列表
     */
    public void loadFamily() {
        Api.getInstance().families().compose(RxUtils.applySchedulers()).subscribe(new BaseObserver<List<Family>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onSuccess(BaseResponse<List<Family>> result) {
                KLog.d("家庭列表：" + result.getErrMsg());
                getV().showFamily(result.getResult());
            }

            @Override
            protected void onFailure(String msg) {
                KLog.d("家庭列表：" + msg);
            }

            @Override
            protected void onException(Throwable e, boolean isNetError) {
                KLog.e("家庭列表：");
            }
        });
    }

    /**
     * 获取家庭用户列表
     */
    public void loadMember() {
        // The family is not a parameter: it is the last family selected by the user held in
        // UserController, so a user must be stored there first.
        long family = UserController.getInstance().getMe().getLastFamilyId();
        Api.getInstance().familyUsers(family).compose(RxUtils.applySchedulers()).subscribe(new BaseObserver<List<User>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onSuccess(BaseResponse<List<User>> result) {
                KLog.d("获取家庭用户：" + result.getErrMsg());
                // Members go into MemberController, not to the view, so screens read them from
                // there.
                MemberController.getInstance().setUsers(result.getResult());
            }

            @Override
            protected void onFailure(String msg) {
                KLog.d("获取家庭用户：" + msg);
            }

            @Override
            protected void onException(Throwable e, boolean isNetError) {
                KLog.e("获取家庭用户");
            }
        });
    }

    /**
     * 获取当前家庭信息
     * @param familyId 家庭ID
     */
    public void loadCurrentFamily(long familyId) {
        Api.getInstance().showFamily(familyId).compose(RxUtils.applySchedulers()).subscribe(new BaseObserver<Family>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onSuccess(BaseResponse<Family> result) {
                getV().showCurrentFamily(result.getResult());
            }

            @Override
            protected void onFailure(String msg) {
                KLog.d("获取家庭详情：" + msg);
            }

            @Override
            protected void onException(Throwable e, boolean isNetError) {
                KLog.e("获取家庭详情:");
            }
        });
    }

    /**
     * 切换家庭
     * @param family 家庭ID
     */
    public void updateLastFamilyId(long family) {
        Api.getInstance().updateLastFamilyId(family).compose(RxUtils.applySchedulers()).subscribe(new BaseObserver<User>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onSuccess(BaseResponse<User> result) {
                KLog.d("切换家庭：" + result.getErrMsg());
                // The updated user is stored before the view callback runs, so the view already
                // finds the new last family id in UserController.
                UserController.getInstance().setMe(result.getResult());
                getV().updateLastFamilySuccess(result.getResult());
            }

            @Override
            protected void onFailure(String msg) {
                KLog.d("切换家庭：" + msg);
            }

            @Override
            protected void onException(Throwable e, boolean isNetError) {
                KLog.e("切换家庭：" + e.getMessage());
            }
        });
    }

    /**
     * 获取智慧中心列表
     * @param familyId 家庭ID
     */
    public void loadSmartCenter(long familyId) {
        Api.getInstance().smartcenters(familyId).compose(RxUtils.applySchedulers()).subscribe(new BaseObserver<List<SmartCenter>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onSuccess(BaseResponse<List<SmartCenter>> result) {
                // Smart centers are only stored in SmartCenterController; nothing is pushed to the
                // view.
                SmartCenterController.getInstance().setSmartCenter(result.getResult());
            }

            @Override
            protected void onFailure(String msg) {
                KLog.d("智慧中心列表：" + msg);
            }

            @Override
            protected void onException(Throwable e, boolean isNetError) {
                KLog.e("智慧中心列表");
            }
        });
    }

    /**
     * 更新一个devicechannelid
     */
    public void updateChannelId() {
        String deviceId = AppUtils.getAndroidId();
        String channelId = SPUtils.getInstance().getString("channelId", "");
        String version = AppUtils.getAppVersion(getV());
        // Sends the Android id, the stored push channel id (an empty string if none was saved) and
        // the app version, with the two 0 arguments passed as given. The result is only logged and
        // the view is not told either way.
        addDisposable(Api.getInstance().updatePushChannelId(deviceId, 0, channelId, version, 0).compose(RxUtils.applySchedulers()).subscribe(result -> {
            if (result.isSuccess()) {
                KLog.d("更新PUSH_CHANNEL_ID：成功");
            } else {
                KLog.d("更新PUSH_CHANNEL_ID：失败");
            }
        }, throwable -> KLog.e("更新PUSH_CHANNEL_ID：异常" + throwable.getMessage())));
    }

    /**
     * 订阅MQ主题
     * @param deviceId 设备ID
     */
    public void subscribe(long deviceId) {
        // Builds the topic from a fixed prefix and the numeric id; for example, id 42 gives
        // arkiot/c_android/d_down/id_42. connectComplete subscribes to the same prefix but with
        // the Android id.
        MqttController.getInstance().subscribe("arkiot/c_android/d_down/id_" + deviceId);
    }

    /**
     * 获取缓存中的门锁列表
     */
    public void loadCacheLock() {
        // Reads locks from the local AndCache database without a network call and shows them
        // through the same showData that loadLock uses.
        ArrayList<Lock> devices = AndCache.dbCache().query(Lock.class);
        getV().showData(devices);
    }

    /**
     * 初始化MQ
     */
    public void initMqtt() {
        // Passes this presenter for both arguments, because it implements both the callback and
        // the action listener interfaces.
        MqttController.getInstance().initMqtt(this, this);
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        KLog.d("连接成功");
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // A failed connect is only logged; nothing here retries it.
        KLog.d("连接失败:" + exception.getMessage());
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        KLog.w("是否重连：" + reconnect + "  MQTT服务器地址：" + serverURI);
        // Runs on the first connect and again on every reconnect, so the device topic is
        // subscribed again each time a connection completes.
        String deviceId = AppUtils.getAndroidId();
        MqttController.getInstance().subscribe("arkiot/c_android/d_down/id_" + deviceId);
        // The sticky copy stays in EventBus, so subscribers that register later still receive the
        // connection event.
        EventBus.getDefault().postSticky(new ConnectEvent());
        EventBus.getDefault().post(new ConnectEvent());
    }

    @Override
    public void connectionLost(Throwable cause) {
        KLog.e("连接丢失");
    }

    @Override
    public void messageArrived(String topic, final MqttMessage message) throws Exception {
        KLog.d("主题：" + topic);
        KLog.d("消息：" + message);
        if (message == null) {//如果把消息返回为空 直接抛弃此消息
            return;
        }
        // The payload bytes are decoded with the platform default charset and parsed as JSON into
        // MQMessage. A message that reports failure or carries no result is dropped before
        // dispatch.
        String msg = new String(message.getPayload());
        MQMessage mqMessage = new Gson().fromJson(msg, MQMessage.class);
        if (!mqMessage.isSuccess() || mqMessage.getResult() == null) {
            return;
        }
        MQResult result = mqMessage.getResult();
        // Dispatches on the api string. Any api not listed below is ignored after the two log
        // lines above.
        switch (mqMessage.getApi()) {
            case "ark.device.smartcenter.online":
                KLog.d("智慧中心上线");
                EventBus.getDefault().post(new SmartCenterOnlineEvent(result));
                break;
            case "ark.device.lock.online":
                KLog.d("门锁上线");
                EventBus.getDefault().post(new LockOnlineEvent(result));
                break;
            case "ark.device.lock.add":
                KLog.d("门锁添加成功");
                EventBus.getDefault().post(new LockAddEvent(result));
                break;
            case "ark.device.lock.pw":
                KLog.d("门锁密码操作");
                // For an op of "90", the warning notification is raised before the event is
                // posted; any other op only posts the event.
                if (result.getOp().equals("90")) {// 报警密码开锁
                    createWarnNotification("报警密码开锁", result.getNick().concat("使用了报警密码开锁"));
                }
                // Password, fingerprint and RFID operations all post the same LockOptionEvent, so
                // subscribers tell them apart by the MQResult it carries.
                EventBus.getDefault().post(new LockOptionEvent(result));
                break;
            case "ark.device.lock.fg":
                KLog.d("门锁指纹操作");
                EventBus.getDefault().post(new LockOptionEvent(result));
                break;
            case "ark.device.lock.rfid":
                KLog.d("门锁RFID操作");
                EventBus.getDefault().post(new LockOptionEvent(result));
                break;
            case "ark.device.lock.error":
                KLog.d("门锁异常操作");
                EventBus.getDefault().post(new LockErrorEvent(result));
                break;
            case "ark.m.user.invalid"://登录状态失效
                KLog.d("登录状态失效");
                // Shows a toast, opens GuideActivity and then asks BaseApplication to finish all
                // activities. No EventBus event is posted for this case.
                Toasty.info(getV(), "您的账号在别的设备上登录了.").show();
                Intent intent = new Intent(getV(), GuideActivity.class);
                getV().startActivity(intent);
                BaseApplication.getIns().finishAllActivity();
                break;
            case "ark.m.user.invitation"://用户邀请
                KLog.d("用户邀请");
                // A notification appears only when the status is 0, but InvitationEvent is posted
                // for every invitation message whatever its status.
                if (result.getStatus() == 0) {
                    createNotification("邀请消息", result.getSname().concat("邀请你加入Ta的家庭"));
                }
                EventBus.getDefault().post(new InvitationEvent());
                break;
            case "ark.m.user.family.dimiss"://家庭解散
                KLog.d("家庭解散");
                createNotification("家庭解散", "你所在的一个家庭被解散");
                // Carries the dissolved family's id so listeners can tell which family is gone.
                EventBus.getDefault().post(new FamilyDissolveEvent(result.getFid()));
                break;
            case "ark.m.device.update":
                KLog.d("设备更新");
                createNotification("设备更新", "你所在的家庭有设备更新");
                break;
            case "ark.m.device.delete":
                KLog.d("设备删除");
                createNotification("设备删除", "你所在的家庭有设备被删除");
                break;
            case "ark.m.device.smartcenter.delete":
                KLog.d("智慧中心删除");
                // The smart center id itself becomes the notification text.
                createNotification("智慧中心删除", result.getScid());
                break;
            case "ark.m.user.app.update":
                KLog.d("APP版本更新提示");
                createNotification("App版本更新", "App有新版本，请及时更新");
                break;
            case "ark.m.device.smartcenter.update":
                KLog.d("智慧中心版本更新提示");
                createNotification("智慧中心版本更新", "智慧中心有新版本，请及时更新");
                break;
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // Paho calls this only after this client publishes a message; nothing in this class
        // publishes, and the callback only logs.
        KLog.e("发布消息才会有此回调");
    }


    /**
     * 创建提醒通知
     * @param title 标题
     * @param content 内容
     */
    private void createNotification(String title, String content) {
        // Every notification from this helper uses the same channel id string and notification id
        // 1, so each new one replaces the one currently shown.
        NotificationManager notificationManager = (NotificationManager) getV().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getV(), "yoju")
                .setSmallIcon(R.mipmap.ic_launcher)                                                     //应用的小图标
                .setContentTitle(title)                                                    //通知的标题
                .setContentText(content)                                                               //通知的内容
                .setTicker(getV().getString(R.string.application_name))                                 //通知首次出现在通知栏，带上升动画效果的
                .setVibrate(new long[]{200, 0, 200})
                .setAutoCancel(true);                                                          //通知被点击后自动取消
        // getSystemService can return null; in that case nothing is built or shown and the message
        // is silently skipped.
        if (notificationManager != null) {
            Notification notification = builder.build();
            notificationManager.notify(1, notification);
        }
    }

    /**
     * 创建提醒通知
     * @param title 标题
     * @param content 内容
     */
    private void createWarnNotification(String title, String content) {
        // Builds a notification with the same settings as createNotification, also under id 1, so
        // an alarm notification and an ordinary one replace each other.
        NotificationManager notificationManager = (NotificationManager) getV().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getV(), "yoju")
                .setSmallIcon(R.mipmap.ic_launcher)                                                     //应用的小图标
                .setContentTitle(title)                                                    //通知的标题
                .setContentText(content)                                                               //通知的内容
                .setTicker(getV().getString(R.string.application_name))                                 //通知首次出现在通知栏，带上升动画效果的
                .setVibrate(new long[]{200, 0, 200})
                .setAutoCancel(true);                                                          //通知被点击后自动取消
        if (notificationManager != null) {
            Notification notification = builder.build();
            notificationManager.notify(1, notification);
        }
    }

}
