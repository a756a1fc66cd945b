/*
 * Fluent builder that fills one Intent for a context and starts it as an activity. to must be
 * called before launch so the intent has a target class. putString can come before or after it,
 * since both edit the same Intent.
 */
package com.jalrolio.common.utils.router;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转：XRouter.newIntent(ctx).to(X.class).putString(k, v).launch()。
 */
public class XRouter {
    private final Context context;
    private final Intent intent = new Intent();

    private XRouter(Context context) {
        this.context = context;
    }

    public static XRouter newIntent(Context context) {
        return new XRouter(context);
    }

    public XRouter to(Class<?> cls) {
        intent.setClass(context, cls);
        return this;
    }

    public XRouter putString(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public void launch() {
        context.startActivity(intent);
    }
}
