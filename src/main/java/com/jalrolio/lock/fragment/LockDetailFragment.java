/*
 * Shows the lock that LockController holds as current, on two tabs, each backed by a fragment
 * built for that lock. initView creates the tab entries and an empty fragment list; initData reads
 * the lock, fills the list and hands both to the tab layout, so it relies on initView running
 * first. Each ConnectEvent makes it subscribe over MQTT to two topics, one for the lock id and one
 * for its smart center id.
 */
package com.jalrolio.lock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.jalrolio.common.base.BaseFragment;
import com.jalrolio.common.bean.Lock;
import com.jalrolio.common.bean.TabEntity;
import com.jalrolio.common.controller.LockController;
import com.jalrolio.common.event.ConnectEvent;
import com.jalrolio.common.mqtt.MqttController;
import com.jalrolio.lock.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LockDetailFragment extends BaseFragment {

    @BindView(R.id.tablayout)
    CommonTabLayout tablayout;
    @BindView(R.id.fl_detail_container)
    FrameLayout flDetailContainer;
    private ArrayList<CustomTabEntity> tabEntities;
    private ArrayList<Fragment> fragments;
    private Lock lock;

    public static LockDetailFragment newInstance() {
        return new LockDetailFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lock_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabEntities = new ArrayList<>();
        // Each tab entry holds a title plus a selected icon and a normal icon.
        tabEntities.add(new TabEntity(getString(R.string.fragment_lock_detail_lock), R.mipmap.tab_lock_select, R.mipmap.tab_lock_normal));
        tabEntities.add(new TabEntity(getString(R.string.fragment_lock_detail_manager), R.mipmap.tab_manager_select, R.mipmap.tab_manager_normal));

        fragments = new ArrayList<>();
    }

    @Override
    public void initData() {
        // The lock is read only once, so a later change to the current lock does not reach this
        // fragment or its tabs.
        lock = LockController.getInstance().getCurrentLock();
        // Registered once lock is set (register delivers a sticky ConnectEvent at once) and
        // unregistered in onDestroyView, so events reach this fragment only while its view exists.
        EventBus.getDefault().register(this);
        // Fragments are added in the same order as tabEntities: the lock tab first, then the
        // manager tab.
        fragments.add(LockFragment.newInstance(lock));
        fragments.add(ManagerFragment.newInstance(lock));

        // Passing the container id and the fragment list lets the tab layout swap fragments into
        // fl_detail_container when a tab is selected.
        tablayout.setTabData(tabEntities, getActivity(), R.id.fl_detail_container, fragments);
    }

    /**
     * A ConnectEvent posted while this fragment is registered runs both this method and
     * onConnectEvent.
     */
    @Subscribe
    public void onEvent(ConnectEvent connectEvent) {
        KLog.w("what");
        // Each topic is the fixed prefix followed by an id.
        MqttController.getInstance().subscribe("arkiot/c_device/d_down/id_".concat(lock.getId()));
        MqttController.getInstance().subscribe("arkiot/c_device/d_down/id_".concat(lock.getSmartCenterId()));
    }

    /**
     * With sticky set, this handler also gets the last sticky ConnectEvent at registration, which
     * covers a connection made before this fragment existed.
     */
    @Subscribe(sticky = true)
    public void onConnectEvent(ConnectEvent connectEvent) {
        KLog.w("what?");
        MqttController.getInstance().subscribe("arkiot/c_device/d_down/id_".concat(lock.getId()));
        MqttController.getInstance().subscribe("arkiot/c_device/d_down/id_".concat(lock.getSmartCenterId()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Object newP() {
        // Returns no presenter.
        return null;
    }
}
