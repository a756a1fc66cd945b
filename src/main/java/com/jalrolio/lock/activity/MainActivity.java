/*
 * Home screen that shows the current family's first lock, with menu actions to switch family and
 * to start adding a smart center. MainPresenter does the loading and calls back showData,
 * showError, showFamily, showCurrentFamily and updateLastFamilySuccess. EventBus events and the
 * "refresh" flag in SPUtils trigger reloads, and a TokenEvent sends the user back to
 * GuideActivity. The MQTT connection started in initData is disconnected in onDestroy.
 */
package com.jalrolio.lock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.base.BaseApplication;
import com.jalrolio.common.bean.Family;
import com.jalrolio.common.bean.Lock;
import com.jalrolio.common.bean.User;
import com.jalrolio.common.controller.LockController;
import com.jalrolio.common.controller.UserController;
import com.jalrolio.common.event.FamilyDissolveEvent;
import com.jalrolio.common.event.InvitationEvent;
import com.jalrolio.common.event.LockErrorEvent;
import com.jalrolio.common.event.TokenEvent;
import com.jalrolio.common.mqtt.MqttController;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.router.XRouter;
import com.jalrolio.lock.R;
import com.jalrolio.lock.fragment.LockDetailFragment;
import com.jalrolio.lock.present.MainPresenter;
import com.rairmmd.andcache.AndCache;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页：当前家庭、第一把门锁、切换家庭、添加设备
 */
public class MainActivity extends BaseActivity<MainPresenter> {

    /**
     * Item ids for the menu built in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    static final int MENU_FAMILY = 1;
    static final int MENU_ADD = 2;

    private Toolbar toolbar;
    private TextView tvError;
    private TextView tvEmpty;
    /**
     * Last list from the presenter; it stays null until loadFamily answers, so the family dialog
     * does nothing before then.
     */
    private List<Family> families;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        tvError = findViewById(R.id.tv_error);
        tvEmpty = findViewById(R.id.tv_empty);
        setToolbar(toolbar, getString(R.string.application_name), false);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        getP().initMqtt();
        getP().updateChannelId();
        getP().showUser();
        // Requesting the cache before loadLock lets the cached list show first, as showData's
        // comment assumes.
        getP().loadCacheLock();
        getP().loadLock();
        // Splash / Login / Register 已设置当前用户
        long familyId = UserController.getInstance().getMe().getLastFamilyId();
        getP().loadFamily();
        getP().loadMember();
        getP().loadCurrentFamily(familyId);
        getP().loadSmartCenter(familyId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wi-Fi配置或添加门锁后刷新
        if (SPUtils.getInstance().getBoolean("refresh", false)) {
            // The flag is cleared before reloading so one change triggers a single reload;
            // AddLockActivity is one place that sets it.
            SPUtils.getInstance().put("refresh", false);
            getP().loadLock();
            // The family id is read from the current user, so the reload stays on the family
            // already shown.
            getP().loadSmartCenter(UserController.getInstance().getMe().getLastFamilyId());
        }
    }

    /**
     * 显示门锁列表，第一把为当前锁
     */
    public void showData(List<Lock> locks) {
        // Every shown list is saved: loadLock's list is the next start's cache, and the cached list
        // (shown first) is written back unchanged.
        AndCache.dbCache().save(Lock.class, locks);
        tvError.setVisibility(View.GONE);
        // One transaction removes the old detail and adds the new one, so the container never
        // holds two details.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The detail's tab fragments live in this activity's manager too, so remove them all.
        for (Fragment f : getSupportFragmentManager().getFragments()) ft.remove(f);
        // An empty list removes the detail and shows the empty text instead; the current lock in
        // LockController is left as it was.
        if (locks.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            // LockDetailFragment.newInstance takes no lock, so the current lock must be set before
            // the fragment is added.
            LockController.getInstance().setCurrentLock(locks.get(0));
            ft.add(R.id.fl_container, LockDetailFragment.newInstance());
        }
        // commitAllowingStateLoss lets this callback run after onSaveInstanceState without
        // throwing, at the cost of losing the change if state is restored.
        ft.commitAllowingStateLoss();
    }

    public void showError(boolean isNetError) {
        // isNetError picks between the network and the generic error text; showData hides this
        // view again.
        tvError.setText(isNetError ? R.string.main_net_error : R.string.main_error);
        tvError.setVisibility(View.VISIBLE);
    }

    public void showFamily(List<Family> families) {
        // The list is only stored here and is read when the family menu opens.
        this.families = families;
    }

    public void showCurrentFamily(Family family) {
        toolbar.setTitle(family.getName());
    }

    public void updateLastFamilySuccess(User user) {
        // Reloads each family-scoped part for the id in the returned user: title, locks, members
        // and smart centers.
        long familyId = user.getLastFamilyId();
        getP().loadCurrentFamily(familyId);
        getP().loadLock();
        getP().loadMember();
        getP().loadSmartCenter(familyId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_FAMILY, Menu.NONE, R.string.main_family).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.main_add_device).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_FAMILY) {
            showFamilyDialog();
            return true;
        } else if (item.getItemId() == MENU_ADD) {
            showAddDialog();
            return true;
        }
        // Other ids fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 选择家庭
     */
    private void showFamilyDialog() {
        if (families == null) return;
        // Names are built in the same order as families, so the dialog's which index maps straight
        // back to a family.
        String[] names = new String[families.size()];
        for (int i = 0; i < names.length; i++) names[i] = families.get(i).getName();
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_family)
                .setItems(names, (dialog, which) -> getP().updateLastFamilyId(families.get(which).getId()))
                .show();
    }

    /**
     * 输入智慧中心ID，进入Wi-Fi配置
     */
    private void showAddDialog() {
        final EditText etId = new EditText(this);
        etId.setHint(R.string.main_smart_center_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_add_device)
                .setView(etId)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String id = etId.getText().toString().trim();
                    // An empty or blank entry closes the dialog without navigating; a non-empty
                    // trimmed id travels as "smartcenterId".
                    if (!TextUtils.isEmpty(id)) {
                        XRouter.newIntent(this).putString("smartcenterId", id).to(WifiConfigureActivity.class).launch();
                    }
                })
                .show();
    }

    /**
     * 登录失效：同 MQTT 的 "ark.m.user.invalid"
     */
    @Subscribe
    public void onEvent(TokenEvent event) {
        showToast(getString(R.string.main_token_invalid));
        XRouter.newIntent(this).to(GuideActivity.class).launch();
        BaseApplication.getIns().finishAllActivity();
    }

    @Subscribe
    public void onEvent(FamilyDissolveEvent event) {
        // A dissolved family reloads the family list so the switch dialog offers current choices.
        getP().loadFamily();
    }

    @Subscribe
    public void onEvent(InvitationEvent event) {
        // An invitation also reloads the family list, which may now include a new family.
        getP().loadFamily();
    }

    @Subscribe
    public void onEvent(LockErrorEvent event) {
        // The toast names the lock by the did from the event's result.
        showToast(getString(R.string.main_lock_error, event.getResult().getDid()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The MQTT connection is tied to this screen's lifetime; initMqtt in initData starts it.
        MqttController.getInstance().disconnect();
    }

    @Override
    public MainPresenter newP() {
        return new MainPresenter();
    }
}
