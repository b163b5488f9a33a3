/*
 * Keeps one process-wide TTSDK that forwards ad and account calls to a ChannelSdk and keeps their
 * latest results in fields. init must come first, because showVideoAd passes the stored activity
 * on. All account calls share one callback, which stores the open id and guest flag before it
 * emits loginSuccess. getOpenId and isVisitor therefore read what the latest successful call left.
 * A failure emits loginFail and leaves both fields as they were.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.channel.sdk.ChannelSdk;

/**
 * The game's ad and account wrapper around the channel SDK; every result reaches JS as an event.
 */
public class TTSDK {

    private static TTSDK instance = null;

    /**
     * Set by the init callback, so it stays false until the SDK answers and also stays false if
     * the SDK reports failure.
     */
    public boolean isSdkInited = false;

    private final ChannelSdk sdk = new ChannelSdk();
    private Activity activity = null;
    private boolean videoLoaded = false;
    private String openId = null;
    private boolean visitor = false;

    private final ChannelSdk.AccountCallback accountCallback = new ChannelSdk.AccountCallback() {
        @Override
        public void onSuccess(String id, boolean guest) {
            openId = id;
            visitor = guest;
            FattoyPlatforms.diapatchEventToJs("loginSuccess");
        }

        @Override
        public void onFail(String reason) {
            FattoyPlatforms.diapatchEventToJs("loginFail");
        }
    };

    public static synchronized TTSDK getInstance() {
        if (instance == null) {
            instance = new TTSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        sdk.init(activity, new ChannelSdk.Callback() {
            @Override
            public void onResult(boolean success) {
                isSdkInited = success;
            }
        });
    }

    public void loadAd() {
        sdk.loadRewardVideo(new ChannelSdk.Callback() {
            @Override
            public void onResult(boolean success) {
                videoLoaded = success;
            }
        });
    }

    /**
     * Reads 1 after a successful load and 0 after any show, because showVideoAd clears the flag
     * before it calls the SDK.
     */
    public int isVideoLoaded() {
        return videoLoaded ? 1 : 0;
    }

    public void showVideoAd(final String adId) {
        // Cleared before the show, so one load serves only one show; adId comes back as the
        // argument of the result event.
        videoLoaded = false;
        sdk.showRewardVideo(activity, new ChannelSdk.Callback() {
            @Override
            public void onResult(boolean watched) {
                FattoyPlatforms.diapatchEventToJs(watched ? "videoAdReward" : "videoAdFail", adId);
            }
        });
    }

    public void autoLogin() {
        sdk.login(accountCallback);
    }

    public String getOpenId() {
        return openId;
    }

    public void bindAccount() {
        sdk.bindGuest(accountCallback);
    }

    public void changeAccount() {
        sdk.switchAccount(accountCallback);
    }

    public boolean isVisitor() {
        return visitor;
    }
}
