/*
 * Shows one lock's name and smart center id. The lock travels in the arguments bundle as a
 * Serializable under "lock", so instances must come from newInstance for initData to find it.
 */
package com.jalrolio.lock.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrolio.common.base.BaseFragment;
import com.jalrolio.common.bean.Lock;
import com.jalrolio.lock.R;

/**
 * 管理：门锁名称（无名称时为ID）和所属智慧中心
 */
public class ManagerFragment extends BaseFragment {

    @BindView(R.id.tv_lock_name)
    TextView tvLockName;
    @BindView(R.id.tv_smart_center)
    TextView tvSmartCenter;

    public static ManagerFragment newInstance(Lock lock) {
        ManagerFragment fragment = new ManagerFragment();
        Bundle bundle = new Bundle();
        // Fragment arguments survive recreation by the system, which a constructor parameter would
        // not.
        bundle.putSerializable("lock", lock);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_manager;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        Lock lock = (Lock) getArguments().getSerializable("lock");
        // A null or empty name falls back to the lock id, so a lock with no name shows its id
        // instead.
        tvLockName.setText(TextUtils.isEmpty(lock.getName()) ? lock.getId() : lock.getName());
        // The smart center id is formatted into the manager_smart_center string.
        tvSmartCenter.setText(getString(R.string.manager_smart_center, lock.getSmartCenterId()));
    }

    @Override
    public Object newP() {
        return null;
    }
}
