/*
 * Static bridge between Java and the Cocos JavaScript side: ad, login and account calls go to the
 * TTSDK singleton, and events return to JavaScript as GlobalEvent.emit scripts evaluated on the GL
 * thread. init must run first, because the methods that post work, start intents or show the
 * dialog dereference mActivity.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FattoyPlatforms {

    public static AppActivity mActivity;

    public static void init(AppActivity activity) {
        mActivity = activity;
    }

    public static void loadVideoAd() {
        TTSDK.getInstance().loadAd();
    }

    public static int isVideoLoaded() {
        return TTSDK.getInstance().isVideoLoaded();
    }

    /**
     * Posted to the UI thread, so this returns at once and the show call runs later.
     */
    public static void showVideoAd(final String adId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTSDK.getInstance().showVideoAd(adId);
            }
        });
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJs(Object value) {
        // Backslashes are doubled before quotes are escaped, so the added backslashes are not
        // doubled again; for example a'b\c becomes a\'b\\c.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void diapatchEventToJs(String eventName) {
        // The script is built on the caller's thread and only evaluated on the GL thread; for
        // example "win" gives GlobalEvent.emit('win').
        final String script = "GlobalEvent.emit('" + escapeJs(eventName) + "')";
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static void diapatchEventToJs(String eventName, String args) {
        // The argument reaches JavaScript as a string that begins with a space: event "score" with
        // args "5" yields GlobalEvent.emit('score', ' 5');.
        final String script = "GlobalEvent.emit('" + escapeJs(eventName) + "', ' " + escapeJs(args) + "');";
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static void diapatchEventToJs(String eventName, Integer args) {
        // The Integer is concatenated without escaping, and a null becomes the text null, so 3
        // gives ' 3' and null gives ' null'.
        final String script = "GlobalEvent.emit('" + escapeJs(eventName) + "', ' " + args + "');";
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static void openWebView(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            // A failed launch, such as no app being able to open the URI, is ignored.
            mActivity.startActivity(intent);
        } catch (Exception e) {}
    }

    public static void autoLogin() {
        TTSDK.getInstance().autoLogin();
    }

    public static boolean isSdkInited() {
        return TTSDK.getInstance().isSdkInited;
    }

    public static String getOpenId() {
        return TTSDK.getInstance().getOpenId();
    }

    public static void bindAccount() {
        TTSDK.getInstance().bindAccount();
    }

    public static void changeAccount() {
        TTSDK.getInstance().changeAccount();
    }

    public static boolean isGuestAccount() {
        return TTSDK.getInstance().isVisitor();
    }

    public static void joinGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as the last query value without further encoding; if no app handles
        // this scheme, the exception is swallowed.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            mActivity.startActivity(intent);
        }catch (Exception e){}
    }

    public static void jumpToAppStore(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + mActivity.getPackageName()));
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {}
    }

    public static String getChannelId(){
        return "hykb";
    }

    public static void moreGame() {
    }

    /**
     * Asks for confirmation: cancelling only dismisses the dialog, while confirming sends the user
     * to the home screen and then kills this process.
     */
    public static void onBackPressed(){
        new AlertDialog.Builder(mActivity)
                .setMessage("确认退出游戏吗？")
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                })
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(home);

                        // Home is started first so the launcher comes forward before the process
                        // ends.
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                })
                .show();
    }
}
