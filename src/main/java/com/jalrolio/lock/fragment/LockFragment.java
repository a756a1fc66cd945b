/*
 * Shows one lock's lift state, battery level and today's open records, and lets the user open the
 * lock remotely after a password, fingerprint or gesture check. newInstance stores the Lock in the
 * arguments. initData reads it back, fills the status views and asks getP() for openInfo with the
 * lock id and today's start time. Tapping open reads the saved mode and builds the matching
 * dialog; each dialog's success path ends in a getP() call carrying the lock id. MQTT results
 * arrive over EventBus: LockOptionEvent reports an open result, and LockOnlineEvent refreshes
 * status and battery and restarts a 60-second countdown.
 */
package com.jalrolio.lock.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrolio.common.base.BaseApplication;
import com.jalrolio.common.base.BaseFragment;
import com.jalrolio.common.bean.Lock;
import com.jalrolio.common.bean.OpenInfo;
import com.jalrolio.common.event.LockOnlineEvent;
import com.jalrolio.common.event.LockOptionEvent;
import com.jalrolio.common.mqtt.MQResult;
import com.jalrolio.common.utils.AppUtils;
import com.jalrolio.common.utils.DateUtils;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.pattern.PatternHelper;
import com.jalrolio.common.utils.router.XRouter;
import com.jalrolio.lock.R;
import com.jalrolio.lock.activity.ChangeActivity;
import com.jalrolio.lock.activity.RecordActivity;
import com.jalrolio.lock.adapter.RecordAdapter;
import com.jalrolio.lock.present.LockPresenter;
import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternIndicatorView;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.rairmmd.andmqtt.AndMqtt;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zwh.com.lib.FPerException;
import zwh.com.lib.RxFingerPrinter;

/**
 * The generic parameter ties the base fragment to LockPresenter, which newP creates.
 */
public class LockFragment extends BaseFragment<LockPresenter> {

    @BindView(R.id.iv_lifting)
    ImageView ivLifting;
    @BindView(R.id.tv_lifting)
    TextView tvLifting;
    @BindView(R.id.iv_voltage)
    ImageView ivVoltage;
    @BindView(R.id.tv_voltage)
    TextView tvVoltage;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.rv_record_list)
    RecyclerView rvRecordList;
    /**
     * Bound to rvRecordList in initData; showData changes this adapter's list in place and then
     * notifies it.
     */
    private RecordAdapter adapter;
    /**
     * Created once in initData and handed to the adapter, so it must be cleared and refilled
     * rather than replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<OpenInfo> datas;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.rl_open)
    RelativeLayout rlOpen;
    /**
     * Set in initData from the "lock" argument; the click handlers and event handlers all use its
     * id.
     */
    private Lock lock;
    /**
     * Start of today in seconds, computed once in initData and reused for every later openInfo
     * request.
     */
    private long epochTime;
    /**
     * Kept as fields so the shared onClickListener can dismiss whichever of the three dialogs
     * exists when cancel or change is tapped.
     */
    private MaterialDialog openModePassword, openModeFinger, openModeGesture;
    /**
     * Points at the tips view of the dialog opened most recently; in password mode it also holds
     * the digits typed so far, which confirm sends.
     */
    private TextView tvTips;
    /**
     * Created lazily and only when fingerprint support is on; the finger dialog's dismiss listener
     * releases it and sets it back to null, so each finger dialog starts with a fresh one.
     */
    private RxFingerPrinter fingerPrinter;
    /**
     * Loaded from SPUtils key "support_finger" with a default of false, so fingerprint stays off
     * until that key is saved as true.
     */
    private boolean isSupportFingerPrint;
    /**
     * Fed each completed gesture in onComplete; its isOk and isFinish flags then decide the tip
     * text and whether onClear closes the dialog.
     */
    private PatternHelper patternHelper;
    /**
     * At most one countdown runs, because startCountDownTime cancels any earlier one before
     * replacing it.
     */
    private CountDownTimer timer;
    @BindView(R.id.tv_timer)
    TextView tvTimer;

    public LockFragment() {
    }

    /**
     * The key "lock" must match the one initData reads; Lock is stored as Serializable.
     */
    public static LockFragment newInstance(Lock lock) {
        LockFragment lockFragment = new LockFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("lock", lock);
        lockFragment.setArguments(bundle);
        return lockFragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        LinearLayoutManager ll = new LinearLayoutManager(context);
        rvRecordList.setLayoutManager(ll);
        // Subscribes both onEvent methods; onDestroy unregisters, so events stop when the fragment
        // is destroyed.
        EventBus.getDefault().register(this);
        patternHelper = new PatternHelper();
        // Read again in onSupportVisible: ChangeActivity, opened from the dialogs, saves it.
        isSupportFingerPrint = SPUtils.getInstance().getBoolean("support_finger",false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The countdown label is shown while the fragment is visible and hidden again in
        // onSupportInvisible.
        tvTimer.setVisibility(View.VISIBLE);
        isSupportFingerPrint = SPUtils.getInstance().getBoolean("support_finger",false);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        tvTimer.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        datas = new ArrayList<>();
        // bindToRecyclerView must run before setEmptyView, which shows the empty layout whenever
        // datas holds no records.
        adapter = new RecordAdapter(getContext(), R.layout.layout_record_item, datas);
        adapter.bindToRecyclerView(rvRecordList);
        adapter.setEmptyView(R.layout.layout_record_empty,rvRecordList);

        Bundle arguments = getArguments();
        // getArguments is null when the fragment was not built by newInstance, and this line would
        // then throw.
        lock = (Lock) arguments.getSerializable("lock");
        // Divides by 1000, so a millisecond timestamp becomes seconds; for example 86400000
        // becomes 86400.
        epochTime = DateUtils.getTodayStartTimeStamp() / 1000L;
        if (lock != null) {
            // Status 0x56 or 0x57 shows the lifted image and text, and any other status falls to
            // the un-lifted one; the heartbeat handler instead leaves unknown statuses unchanged.
            switch (lock.getStatus()) {
                case 0x56:
                case 0x57:
                    ivLifting.setImageResource(R.drawable.vc_door_lock_lift);
                    tvLifting.setText(R.string.fragment_lock_lift);
                    break;
                default:
                    ivLifting.setImageResource(R.drawable.vc_door_lock_un_lift);
                    tvLifting.setText(R.string.fragment_lock_un_lift);
                    break;
            }
            showVoltage(lock.getVoltage());
            getP().openInfo(lock.getId(), epochTime);
        }
    }

    /**
     * Picks an icon band by value: 0 to 20 shows the low icon in red, 21 to 50 the 40 icon, 51 to
     * 70 the 70 icon, and anything else, including values above 70 and negatives, the full icon.
     * The text is always the value plus "%", so 35 gives "35%" with the 40 icon and -1 gives "-1%"
     * with the full icon.
     */
    private void showVoltage(int voltage) {
        if (voltage >= 0 && voltage <= 20) {
            ivVoltage.setImageResource(R.drawable.vc_door_lock_battery_low);
            tvVoltage.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.red));
            tvVoltage.setText(String.valueOf(voltage).concat("%"));
        } else if (voltage > 20 && voltage <= 50) {
            ivVoltage.setImageResource(R.drawable.vc_door_lock_battery_40);
            tvVoltage.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.text_primary));
            tvVoltage.setText(String.valueOf(voltage).concat("%"));
        } else if (voltage > 50 && voltage <= 70) {
            ivVoltage.setImageResource(R.drawable.vc_door_lock_battery_70);
            tvVoltage.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.text_primary));
            tvVoltage.setText(String.valueOf(voltage).concat("%"));
        } else {
            ivVoltage.setImageResource(R.drawable.vc_door_lock_battery_100);
            tvVoltage.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.text_primary));
            tvVoltage.setText(String.valueOf(voltage).concat("%"));
        }
    }

    /**
     * 显示数据
     * @param items 数据
     */
    public void showData(List<OpenInfo> items) {
        // Old rows are cleared first so the call replaces the list; an empty items list leaves it
        // empty and brings back the empty view, while a null one would make addAll throw.
        if (datas.size() > 0) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        datas.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the debounced clicks that the view binding forwards from these four views.
     */
    @OnClick({R.id.tv_more, R.id.tv_open, R.id.rl_open,R.id.tv_timer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_more:
                // RecordActivity gets the lock id under the key "lockId".
                XRouter.newIntent(getActivity())
                        .putString("lockId", lock.getId())
                        .to(RecordActivity.class)
                        .launch();
                break;
            case R.id.tv_open:
            case R.id.rl_open:
                remoteOpenLock();
                break;
            case R.id.tv_timer:
                new MaterialDialog.Builder(context)
                        .content("倒计时结束或倒计时开始时可直接远程开锁，无需触碰门锁前面板。")
                        .show();
                break;
        }
    }

    /**
     * 远程开锁
     */
    private void remoteOpenLock() {
        // 判断服务是否连接
        if ( !AndMqtt.getInstance().isConnect() ){
            showToast("APP服务连接断开，重启APP获得更佳体验");
            BaseApplication.getIns().restartApplication();
        }
        // 获取开门模式
        int mode = SPUtils.getInstance().getInt("mode", 1);
        // 根据开门模式进行开门
        switch (mode) {
            case 1: // 密码模式
                // Each password dialog is built anew, and tvTips is pointed at its tips view, so
                // digits typed earlier do not carry over.
                openModePassword = new MaterialDialog.Builder(context)
                        .customView(R.layout.dialog_open_mode_password, false)
                        .build();
                openModePassword.show();
                View password = openModePassword.getCustomView();
                // Returning here leaves the shown dialog with no listeners wired.
                if (password == null) return;
                tvTips = password.findViewById(R.id.tv_tips);
                // Digits, confirm and clear all go to the shared onClickListener, which switches
                // on the tapped view's id.
                password.findViewById(R.id.tv_number_0).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_1).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_2).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_3).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_4).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_5).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_6).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_7).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_8).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_9).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_confirm).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_number_clear).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_change).setOnClickListener(onClickListener);
                password.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
                break;
            case 2: // 指纹模式
                openModeFinger = new MaterialDialog.Builder(context)
                        .customView(R.layout.dialog_open_mode_finger, false)
                        .build();
                openModeFinger.show();
                View finger = openModeFinger.getCustomView();
                if(finger==null) return;
                tvTips = finger.findViewById(R.id.tv_tips);
                finger.findViewById(R.id.tv_change).setOnClickListener(onClickListener);
                finger.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
                // Only a device marked as supporting fingerprint gets a printer; otherwise
                // fingerPrinter stays null and the next check shows the unsupported tip.
                if ( isSupportFingerPrint && fingerPrinter==null ){
                    fingerPrinter = new RxFingerPrinter(context);
                }
                // Without support nothing listens; the dialog still offers a change of mode.
                if ( fingerPrinter==null ){
                    tvTips.setText("当前设备不支持指纹");
                    return;
                }
                // A true result sends openLock and a false one shows the failure message; in both
                // cases the printer is paused and destroyed and the dialog dismissed, which also
                // runs the dismiss listener below.
                Disposable disposable = fingerPrinter.begin().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOk) {
                        if ( isOk ){
                            tvTips.setText(R.string.finger_verify_success);
                            getP().openLock(lock.getId());
                        } else {
                            tvTips.setText(R.string.finger_verify_failure);
                            showToast(getString(R.string.finger_verify_failure));
                        }
                        fingerPrinter.onPause();
                        fingerPrinter.onDestroy();
                        openModeFinger.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Only FPerException errors produce a toast; any other error just releases
                        // the printer and closes the dialog.
                        if (e instanceof FPerException){
                            showToast(((FPerException) e).getDisplayMessage());
                        }
                        if ( fingerPrinter!=null ) fingerPrinter.onDestroy();
                        openModeFinger.dismiss();
                    }
                });
                fingerPrinter.addDispose(disposable);
                // Covers every way the dialog can close, including cancel, change and the back
                // key, and nulls the field so the next finger dialog creates a new printer.
                openModeFinger.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if ( fingerPrinter!=null ){
                            fingerPrinter.onPause();
                            fingerPrinter.onDestroy();
                            fingerPrinter = null;
                        }
                    }
                });
                break;
            case 3: // 手势模式
                openModeGesture = new MaterialDialog.Builder(context)
                        .customView(R.layout.dialog_open_mode_gesture, false)
                        .build();
                openModeGesture.show();
                View gesture = openModeGesture.getCustomView();
                if (gesture == null) return;
                tvTips = gesture.findViewById(R.id.tv_tips);
                gesture.findViewById(R.id.tv_change).setOnClickListener(onClickListener);
                gesture.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
                // Declared final so the anonymous listener below can capture it.
                final PatternIndicatorView pivIndicator = gesture.findViewById(R.id.piv_indicator);
                PatternLockerView pattern = gesture.findViewById(R.id.plv_pattern);
                pattern.setOnPatternChangedListener(new OnPatternChangeListener() {
                    @Override
                    public void onStart(PatternLockerView view) {
                    }

                    @Override
                    public void onChange(PatternLockerView view, List<Integer> hitIndexList) {
                        // The indicator mirrors the points hit so far; false keeps it in the
                        // normal state while drawing.
                        pivIndicator.updateState(hitIndexList, false);
                    }

                    @Override
                    public void onComplete(PatternLockerView view, List<Integer> hitIndexList) {
                        // 匹配手势密码
                        patternHelper.validateForChecking(hitIndexList);
                        // The tip turns the primary color on a match and red on a mismatch, before
                        // the branch below sets its text.
                        tvTips.setTextColor(patternHelper.isOk() ? AppUtils.getColor(R.color.text_primary) : AppUtils.getColor(R.color.red));
                        // 验证成功
                        if (patternHelper.isOk()) {
                            tvTips.setText(R.string.gesture_correct);
                            // On a match the pattern view stays in the normal state and the open
                            // request is sent; on a mismatch updateStatus(true) shows the error
                            // state and the dialog stays open for another try.
                            view.updateStatus(false);
                            getP().openLock(lock.getId());
                        } else { // 验证失败
                            tvTips.setText(R.string.gesture_incorrect);
                            view.updateStatus(true);
                        }
                    }

                    @Override
                    public void onClear(PatternLockerView view) {
                        // 关闭手势弹出框
                        if (patternHelper.isOk() && patternHelper.isFinish())
                            openModeGesture.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Mqtt消息接收-远程开门
     * @param event 事件
     */
    @Subscribe
    public void onEvent(LockOptionEvent event) {
        final MQResult result = event.getResult();
        // Records are reloaded on every LockOptionEvent, whatever its op and without comparing the
        // device id, unlike the heartbeat handler.
        getP().openInfo(lock.getId(), epochTime);
        // Only op "01" is acted on: rs "00" shows the success toast and any other rs the failure
        // toast.
        switch (result.getOp()) {
            case "01":
                dismissMessageDialog();
                switch (result.getRs()) {
                    case "00":
                        showToast(getString(R.string.fragment_lock_remote_open_success));
                        break;
                    default:
                        showToast(getString(R.string.fragment_lock_remote_open_failure));
                        break;
                }
                break;
        }
    }

    /**
     * Mqtt消息接收-心跳消息
     * @param event 事件
     */
    @Subscribe
    public void onEvent(LockOnlineEvent event) {
        final MQResult result = event.getResult();
        // Heartbeats from other devices are ignored, so only this lock resets the countdown and
        // status.
        if ( !result.getDid().equals(lock.getId()) ) return;
        // Each heartbeat restarts the 60-second countdown from the top.
        startCountDownTime(60);
        tvTimer.setVisibility(View.VISIBLE);
        // 0x56 and 0x57 show lifted, 0x52 and 0x53 show un-lifted, and any other status leaves the
        // current image and text in place.
        switch (result.getStatus()) {
            case 0x56:
            case 0x57:
                tvLifting.setText(R.string.fragment_lock_lift);
                ivLifting.setImageResource(R.drawable.vc_door_lock_lift);
                break;
            case 0x52:
            case 0x53:
                tvLifting.setText(R.string.fragment_lock_un_lift);
                ivLifting.setImageResource(R.drawable.vc_door_lock_un_lift);
                break;
        }
        showVoltage(result.getVolt());
        getP().openInfo(lock.getId(), epochTime);
    }

    /**
     * 按键监听-开门密码监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_number_0:
                    tvTips.append("0");
                    break;
                case R.id.tv_number_1:
                    tvTips.append("1");
                    break;
                case R.id.tv_number_2:
                    tvTips.append("2");
                    break;
                case R.id.tv_number_3:
                    tvTips.append("3");
                    break;
                case R.id.tv_number_4:
                    tvTips.append("4");
                    break;
                case R.id.tv_number_5:
                    tvTips.append("5");
                    break;
                case R.id.tv_number_6:
                    tvTips.append("6");
                    break;
                case R.id.tv_number_7:
                    tvTips.append("7");
                    break;
                case R.id.tv_number_8:
                    tvTips.append("8");
                    break;
                case R.id.tv_number_9:
                    tvTips.append("9");
                    break;
                case R.id.tv_number_confirm:
                    // Taps on 1, 2 and 3 give "123"; the dialog closes right away and the result
                    // arrives later as a LockOptionEvent.
                    String pwd = tvTips.getText().toString().trim();
                    getP().open(lock.getId(), pwd);
                    openModePassword.dismiss();
                    break;
                case R.id.tv_number_clear:
                    // Clears every typed digit at once.
                    tvTips.setText(null);
                    break;
                case R.id.tv_cancel:
                    if (openModePassword != null) {
                        openModePassword.dismiss();
                    }
                    if (openModeFinger != null) {
                        openModeFinger.dismiss();
                    }
                    if (openModeGesture != null) {
                        openModeGesture.dismiss();
                    }
                    break;
                case R.id.tv_change:
                    if (openModePassword != null) {
                        openModePassword.dismiss();
                    }
                    if (openModeFinger != null) {
                        openModeFinger.dismiss();
                    }
                    if (openModeGesture != null) {
                        openModeGesture.dismiss();
                    }
                    // ChangeActivity opens after the dialogs are closed; coming back makes the
                    // fragment visible again.
                    XRouter.newIntent(getActivity())
                            .to(ChangeActivity.class)
                            .launch();
                    break;
            }
        }
    };

    /**
     * 撤销用户输入的开门密码
     */
    private void revoke() {
        String pwd = tvTips.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd) && pwd.length() > 0) {
            pwd = pwd.substring(0, pwd.length() - 1);
        } else {
            pwd = "";
        }
        tvTips.setText(pwd);
    }

    /**
     * 开始倒计时
     * @param timerTime 倒计时时间
     */
    private void startCountDownTime(long timerTime) {
        // Cancels the old countdown so two timers never write to the same label.
        if (timer != null) {
            timer.cancel();
        }
        // timerTime is in seconds: 60 becomes a 60000 ms countdown with one tick per second.
        timer = new CountDownTimer(timerTime * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 59999 ms left shows "59s".
                final long seconds = millisUntilFinished / 1000;
                // Checks for null because the binding's unbind may already have cleared the label
                // when a tick arrives.
                if (tvTimer != null) {
                    tvTimer.setText(String.valueOf(seconds).concat("s"));
                }
            }

            @Override
            public void onFinish() {
                // On finish the label keeps its last value; a toast appears only when the MQTT
                // connection is down.
                if ( !AndMqtt.getInstance().isConnect() ){
                    showToast("APP服务连接已断开，请重启APP获得更佳体验");
                }
            }
        };
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops tick and finish callbacks after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public LockPresenter newP() {
        return new LockPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lock;
    }

}
