/*
 * Stand-in for the channel's ad and sign-in SDK, which can't be had here and is not rebuilt. It
 * answers through callbacks as that SDK does: the rewarded video is always filled and always
 * watched to the end, and accounts live in memory with random ids.
 */
package com.channel.sdk;

import android.app.Activity;

import java.util.UUID;

public class ChannelSdk {

    public interface Callback {
        void onResult(boolean success);
    }

    public interface AccountCallback {
        void onSuccess(String openId, boolean guest);

        void onFail(String reason);
    }

    private boolean videoLoaded = false;
    private String openId = null;
    private boolean guest = false;

    public void init(Activity activity, Callback callback) {
        callback.onResult(activity != null);
    }

    public void loadRewardVideo(Callback callback) {
        videoLoaded = true;
        callback.onResult(true);
    }

    /** Reports the video watched to the end; fails when none is loaded. */
    public void showRewardVideo(Activity activity, Callback callback) {
        boolean shown = videoLoaded;
        videoLoaded = false;
        callback.onResult(shown);
    }

    /** Signs the last account in again; the first sign-in makes a guest account. */
    public void login(AccountCallback callback) {
        if (openId == null) {
            openId = UUID.randomUUID().toString();
            guest = true;
        }
        callback.onSuccess(openId, guest);
    }

    public void bindGuest(AccountCallback callback) {
        if (openId == null) {
            callback.onFail("not signed in");
            return;
        }
        guest = false;
        callback.onSuccess(openId, guest);
    }

    /** Signs in to another, registered account. */
    public void switchAccount(AccountCallback callback) {
        openId = UUID.randomUUID().toString();
        guest = false;
        callback.onSuccess(openId, guest);
    }
}
