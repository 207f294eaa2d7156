/*
 * Listener for share actions that shows a short toast for each outcome: success, failure or
 * cancel. Platform, action code, result map and error are all ignored.
 */
package com.seldeno.mls.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Tells the user how a share ended.
 */
public class OneKeyShareCallbackImpl implements PlatformActionListener {
    /**
     * Used for every toast, so it must remain usable until the share finishes.
     */
    private final Context context;

    public OneKeyShareCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
