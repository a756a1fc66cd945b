/*
 * Adapter that fills each record row with the opener's nick and the open time, formatted with the
 * device locale.
 */
package com.jalrolio.lock.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrolio.common.bean.OpenInfo;
import com.jalrolio.lock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 开锁记录：谁开的锁、什么时候开的。
 */
public class RecordAdapter extends BaseQuickAdapter<OpenInfo, BaseViewHolder> {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public RecordAdapter(Context context, int layoutResId, List<OpenInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenInfo item) {
        helper.setText(R.id.tv_nick, item.getNick());
        // getOpenTime is read as epoch milliseconds; one formatter instance is reused for every
        // row.
        helper.setText(R.id.tv_time, format.format(new Date(item.getOpenTime())));
    }
}
