/*
 * Lists the open records for the lock id passed as "lockId". RecordPresenter.records loads them
 * and calls back showData, which replaces the adapter's list. The adapter starts empty and is
 * bound to the RecyclerView with an empty-state layout, so a load with no records shows that
 * layout.
 */
package com.jalrolio.lock.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.bean.OpenInfo;
import com.jalrolio.lock.R;
import com.jalrolio.lock.adapter.RecordAdapter;
import com.jalrolio.lock.present.RecordPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 开锁记录：one lock's records, the lock id comes in as "lockId".
 */
public class RecordActivity extends BaseActivity<RecordPresenter> {

    private RecordAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setToolbar(findViewById(R.id.toolbar), getString(R.string.record_title), true);
        RecyclerView rvRecordList = findViewById(R.id.rv_record_list);
        rvRecordList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; setNewData later swaps in the loaded records.
        adapter = new RecordAdapter(this, R.layout.layout_record_item, new ArrayList<>());
        adapter.bindToRecyclerView(rvRecordList);
        // The empty layout is shown whenever the data list is empty, including before the first
        // load returns.
        adapter.setEmptyView(R.layout.layout_record_empty, rvRecordList);
    }

    @Override
    public void initData() {
        getP().records(getIntent().getStringExtra("lockId"));
    }

    public void showData(List<OpenInfo> items) {
        adapter.setNewData(items);
    }

    @Override
    public RecordPresenter newP() {
        return new RecordPresenter();
    }
}
