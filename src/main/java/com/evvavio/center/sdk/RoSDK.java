/*
 * Static entry point for a game SDK: it stores the host Activity, app id and key, then opens the
 * game session and checks for updates. `initialize` posts to an open-game endpoint whose success
 * handler caches the returned configuration and binds `FloatViewService`. The `ServiceConnection`
 * then fills `mFloatViewService`, which the user centre, payment and floating-ball calls all
 * require. Login state lives in `mLogined`, set from outside through `setLogined`. `doPay` and
 * `uploadPlayInfo` reroute to the login dialog until it is true. `destroy` unbinds the service and
 * drops the singleton, so the next `initialize` builds a fresh instance.
 */
package com.evvavio.center.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvavio.center.sdk.bean.PayFKBean;
import com.evvavio.center.sdk.bean.PayInfoBean;
import com.evvavio.center.sdk.bean.RoleInfo;
import com.evvavio.center.sdk.bean.VersionBean;
import com.evvavio.center.sdk.dialog.JurisdictionDialog;
import com.evvavio.center.sdk.dialog.MainDialog;
import com.evvavio.center.sdk.dialog.SplashDialog;
import com.evvavio.center.sdk.dialog.VersionAndAuthenticationDialog;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.LoginListener;
import com.evvavio.center.sdk.listener.LogoutListener;
import com.evvavio.center.sdk.listener.PayFKListener;
import com.evvavio.center.sdk.listener.PayListener;
import com.evvavio.center.sdk.listener.SplashListener;
import com.evvavio.center.sdk.listener.UploadPlayInfoListener;
import com.evvavio.center.sdk.listener.VersionAuthenListener;
import com.evvavio.center.sdk.service.FloatViewService;
import com.evvavio.center.sdk.task.PayFKTast;
import com.evvavio.center.sdk.task.UploadPlayInfoTask;
import com.evvavio.center.sdk.task.VersionSKTast;
import com.evvavio.center.sdk.utils.AppCacheUtils;
import com.evvavio.center.sdk.utils.FloatingUtils;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.RomUtils;
import com.evvavio.center.sdk.utils.StringUtils;
import com.evvavio.center.sdk.utils.UtilTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RoSDK {
    public static final String SDK_VERSION = "4.2";
    /**
     * Holds the Activity passed to the last `initialize` call that got past the permission check;
     * every UI, intent and device lookup in this class goes through it.
     */
    private static Activity mContext;
    private static int mAppId;
    private static String mAppKey;
    private static boolean mLogined;
    private static String mUDID;
    private static boolean mShowSplash;

    public static int channelID = 0;

    private static FloatViewService mFloatViewService;
    private static LogoutListener mLogoutListener;
    private static SplashListener mSplashListener;
    private static PayFKBean payFKBean;
    /**
     * Returns the result of the most recent successful payment request, not a listener; it stays
     * null until `onPaySuccess` has run once.
     */
    public static PayFKBean getPayListenerByPayFKBean() {
        return payFKBean;
    }

    private static VersionAndAuthenticationDialog mPromptDialog;

    private static JurisdictionDialog.JurisdHintListener mJurisdListener;

    private final static int PERMISSION_CODE = 22;
    private static RoSDK mPJSDK;

    /**
     * Binding is asynchronous, so `mFloatViewService` stays null until `onServiceConnected` fires;
     * callers must treat null as "not ready yet".
     */
    private final static ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
        }
    };

    private LoginListener mLoginListener;

    /**
     * Re-runs the static initialiser with the app id and key already stored, without a splash. If
     * neither was set, the empty-key check stops it early.
     */
    public RoSDK initialize(Activity mContext) {
        RoSDK sdk;
        try {
            sdk = initialize(mContext, getAppId(), getmAppKey(), false);
        } catch (Exception e) {
            e.printStackTrace();
            sdk = null;
        }
        return sdk;
    }

    /**
     * Creates the singleton on first use. Later calls reuse it but overwrite the context, id and
     * key, and fire the network requests again.
     */
    public static RoSDK initialize(Activity mContext, int mAppId, String mAppKey, boolean showSplash) {
        try {
            if (mPJSDK == null) {
                mPJSDK = new RoSDK();
            }
            // On API 24+, when the floating-window permission check fails and the device is not
            // Smartisan, only the permission dialog is shown. The method then returns before the
            // context, id or key are stored, so no other SDK call works until `initialize` is run
            // again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!FloatingUtils.isMiuiFloatWindowOpAllowed(mContext)) {
                    if (!RomUtils.isSmartisan()) {
                        // Uses the listener handed in earlier through `showJurisdictionDialog`;
                        // that call must come before `initialize` for the dialog to receive it.
                        JurisdictionDialog mJDialog = new JurisdictionDialog(mContext, mJurisdListener);
                        mJDialog.initView();
                        return mPJSDK;
                    }
                }
            }
            // Clears the permission listener once the check passes, so a stale callback is not
            // reused by a later `initialize`.
            if (mJurisdListener != null) {
                mJurisdListener = null;
            }
            Logger.i("AAA mPJSDK " + mPJSDK);
            RoSDK.mContext = mContext;
            Logger.i("AAA mContext " + RoSDK.mContext);
            RoSDK.mAppId = mAppId;
            RoSDK.mAppKey = mAppKey;
            Logger.i("AAA mAppId " + RoSDK.mAppId);
            Logger.i("AAA mAppKey " + (TextUtils.isEmpty(RoSDK.mAppKey) ? "empty" : "set"));
            // 执行初始化动作前需要检测是否传递了参数信息
            if (TextUtils.isEmpty(getmAppKey()) || getAppId() == 0) {
                Logger.e("AAA APPID or APPKEY is NULL");
                return mPJSDK;
            }
            mShowSplash = showSplash;
            Logger.i("AAA showSplash " + mShowSplash);
            Logger.i("AAA initUDID is OK");
            if (mShowSplash) {
                SplashDialog mSplashDialog = new SplashDialog(mContext);
                // Passes 2000L to the splash dialog; the splash is only created when the caller
                // asked for it.
                mSplashDialog.show(2000L);
            }
            Logger.i("AAA initUDID is OK");
            // Fires the open-game request, which binds the floating service, then the version
            // check. Both run asynchronously, so `initialize` returns before either completes.
            mPJSDK.goOpenGame();
            Logger.i("AAA goOpenGame is OK");
            requestVtAndAt();
            Logger.i("AAA requestVtAndAt is OK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPJSDK;
    }

    /**
     * Stores the channel id before delegating. `getChannelId` uses it only when the manifest
     * yields 0.
     */
    public static RoSDK initialize(Activity mContext, int mAppId, String mAppKey, int channelId, boolean showSplash) {
        RoSDK sdk;
        try {
            setChannelId(channelId);
            sdk = initialize(mContext, mAppId, mAppKey, showSplash);
        } catch (Exception e) {
            e.printStackTrace();
            sdk = null;
        }
        return sdk;
    }

    public static RoSDK initialize(Activity mContext, int mAppId, String mAppKey) {
        RoSDK sdk;
        try {
            sdk = initialize(mContext, mAppId, mAppKey, false);
        } catch (Exception e) {
            e.printStackTrace();
            sdk = null;
        }
        return sdk;
    }

    public RoSDK() {

    }

    /**
     * Asks the version task for update data and picks a prompt on success; the failure and
     * exception callbacks only log.
     */
    public static void requestVtAndAt() {
        VersionSKTast mVersionTask = new VersionSKTast(new VersionAuthenListener() {
            @Override
            public void onSuccess(final JSONObject jsonObject, String message, VersionBean bean) {
                Logger.i("成功请求");
                if (bean.getIsUpdate() == 1) {
                    // Compares the server version, parsed as a double, against the integer version
                    // code. For example, "5" with code 4 gives 5.0 > 4 and the update dialog
                    // opens; "3" with code 4 falls to the else branch.
                    if (Double.parseDouble(bean.getGameVersion()) > getAppVersionCode()) {
                        Logger.i("需要升级");
                        mPromptDialog = new VersionAndAuthenticationDialog(mContext, 1);
                        mPromptDialog.setPromptType(VersionAndAuthenticationDialog.PROMPT_VERSION);
                        mPromptDialog.openDialog(bean.getUpdateLog(), bean.getDownloadUrl(), bean.getIsForce());
                    } else {
                        Logger.i("需要升级，可惜版本太高");
                        // When an update is flagged but the installed code is not lower, an
                        // authentication-URL prompt is shown instead of the update dialog.
                        mPromptDialog = new VersionAndAuthenticationDialog(mContext);
                        mPromptDialog.setPromptType(VersionAndAuthenticationDialog.PROMPT_AUTHEN_URL);
                        mPromptDialog.show();
                    }
                } else {
                    Logger.i("不需要升级");
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.i("失败请求");
            }

            @Override
            public void onExcetion(Object object) {
                Logger.i("onExcetion请求");
            }

        });
        mVersionTask.requestVersion();
    }

    private void goOpenGame() {
        Logger.i("BBB OPEN is OK");
        // Posts with no parameters. The response decides whether configuration is cached, but
        // binding runs in both cases.
        HttpUtils.post("https://sdkapi.example/sdk/openGame.do", null, new HttpListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, String message) throws JSONException {
                super.onSuccess(jsonObject, message);
                if (jsonObject!=null) {
                    AppCacheUtils.get(mContext).put("configuration", jsonObject.toString());
                    Logger.i("BBB OPEN:" + mContext);
                }
                try {
                    Logger.i("BBB OPEN is OK" + mServiceConnection);
                    // `BIND_AUTO_CREATE` starts the service if needed. Any failure is logged and
                    // swallowed, leaving `mFloatViewService` null, which disables the user centre,
                    // payment and floating ball.
                    mContext.bindService(new Intent(mContext, FloatViewService.class), mServiceConnection,
                            Context.BIND_AUTO_CREATE);
                    Logger.i("BBB OPEN is OK");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("BBB " + e.getMessage());
                }
            }
        });
    }

    public static void setChannelId(int id) {
        channelID = id;
    }

    public static Activity getActivity() {
        return mContext;
    }

    /**
     * Does nothing when no context is stored. Otherwise it validates the id, then the key, showing
     * a toast and stopping on the first that is missing. The login dialog opens only when the
     * singleton exists, so it is skipped after `destroy`. The listener may be null, as it is when
     * other methods use this to force a login.
     */
    public static void doLogin(LoginListener loginListener) {
        if (mContext != null) {
            if (mAppId == 0) {
                Toast.makeText(mContext, "AppID错误", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEmpty(mAppKey)) {
                Toast.makeText(mContext, "请输入AppKey ", Toast.LENGTH_SHORT).show();
                return;
            } else if (mPJSDK != null) {
                new MainDialog(mContext, loginListener).show(true);
            }
        }
    }

    public static void doLogout() {
        loginout();
    }

    public static LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    public static void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    private static PayListener mPayListener;

    /**
     * 用户登录成功后打开
     */
    public static void doUCenter() {
        // Both the bound service and the login flag are required. If either is missing, the login
        // dialog is shown instead.
        if (mFloatViewService == null || !mLogined) {
            Logger.e("--未登录--");
            RoSDK.doLogin(null);
        } else {
            startHWebViewActivity("https://sdkapi.example//wap/index.do", "?", 2, "用户中心");
        }
    }

    /**
     * 支付
     */
    public static void doPay(PayInfoBean payInfoBean, PayListener listener) {
        Logger.d("======>>>1");
        // The checks run in order: login, bound service, non-null bean, non-null listener. Only
        // the first gives feedback to the user, by opening login. The later ones return or log
        // silently, and in every such case the payment request is dropped rather than queued.
        if (!mLogined) {
            doLogin(null);
        } else {
            Logger.d("======>>>2");
            if (mFloatViewService == null) {
                return;
            } else {
                Logger.d("======>>>3");
                if (payInfoBean == null) {
                    Logger.e("Pay payInfoBean is NULL");
                    return;
                } else {
                    Logger.d("======>>>4");
                    if (listener == null) {
                        Logger.e("PayListener is null");
                    } else {
                        Logger.d("======>>>5" + listener);
                        // Stored statically so that failure and cancel callbacks, and
                        // `getPayListener` callers, reach the listener of the latest payment.
                        mPayListener = listener;
                        PayFKTast mPayFKtast = new PayFKTast(mContext, payInfoBean.report(payInfoBean.toString()), new PayFKListener() {

                            @Override
                            public void onPaySuccess(PayFKBean mPayFKBean) {
                                Logger.d("pay paySuccess");
                                // A status of 1 sends the user to identity verification through
                                // the bind URL instead of the payment page. Either page opens with
                                // URL type 1.
                                if (mPayFKBean.getIdStatus() == 1) {
                                    RoSDK.startHWebViewActivity(mPayFKBean.getBindUrl(), "", 1, "实名认证");
                                } else {
                                    RoSDK.startHWebViewActivity(mPayFKBean.getUrl(), "", 1, "支付");
                                }
                                payFKBean = mPayFKBean;
                            }

                            @Override
                            public void onPayFailure() {
                                Logger.d("pay failure");
                                mPayListener.onPaysFailure();
                            }

                            @Override
                            public void onPayCancelOrError() {
                                Logger.d("pay onPayCancelOrError");
                                mPayListener.onPaysCancelOrError();
                            }
                        });
                        mPayFKtast.start();
                    }
                }
            }
        }
    }

    // 隐藏悬浮球
    public static void hideFloatingView() {
        Logger.d("隐藏悬浮图标");
        // Unlike `showFloatingView`, hiding skips the login check, so logout can hide the ball
        // even after `mLogined` is cleared.
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }

    // 显示悬浮球
    public static void showFloatingView() {
        Logger.d("显示悬浮图标");
        if (mFloatViewService == null || !mLogined) {
            return;
        }
        mFloatViewService.showFloat();
    }

    private static void initUDID() {
        String udid = "";
        try {
            udid = AppCacheUtils.get(mContext).getString("udid");
            // A cached id is accepted only if its length is 8 to 16. A 20-character value, for
            // example, is regenerated and written back.
            if (TextUtils.isEmpty(udid) || udid.length() < 8 || udid.length() > 16) {
                udid = UtilTools.getUDID(mContext);
                AppCacheUtils.get(mContext).put("udid", udid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the cache read throws, `udid` is still empty, so `mUDID` stays empty and the next
        // `getUDID` call retries.
        mUDID = udid;
    }

    public static String getUDID() {
        if (StringUtils.isEmpty(mUDID)) {
            initUDID();
        }
        return mUDID;
    }

    public static String getIMEI() {
        if (mContext == null)
            return "";
        return UtilTools.getIMEI(mContext);
    }

    /**
     * App版本名称
     */
    public static String getAppVersion() {
        if (mContext == null)
            return "1.0";
        return UtilTools.getVersionName(mContext);
    }

    /**
     * App版本号
     */
    public static int getAppVersionCode() {
        // Falls back to 1 without a context. `requestVtAndAt` then compares server versions
        // against 1.
        if (mContext == null)
            return 1;
        return UtilTools.getVersionCode(mContext);
    }

    /**
     * MAC地址
     */
    public static String getMAC() {
        if (mContext == null)
            return "";
        return UtilTools.getMac(mContext);
    }

    /**
     * 登录成功后的UserID
     *
     * @return <b><i>404</i></b> = mContext 为空
     */
    public static int getUserID() {
        // 404 is a marker for "no context", not a real user id.
        if (mContext == null)
            return 404;
        return Consts.LOGIN_USEID;
    }

    public static void setLogined(boolean isLogined) {
        mLogined = isLogined;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 获取渠道ID
     */
    public static int getChannelId() {
        Logger.i("=====>" + mContext);
        // With no context it returns 0, even if `setChannelId` was called. Otherwise a nonzero
        // manifest value wins and `channelID` is the fallback.
        return mContext == null ? 0 : UtilTools.getChannelIdFromManifest(mContext) != 0
                ? UtilTools.getChannelIdFromManifest(mContext) : channelID;
    }

    // 开启H5页面
    public static void startHWebViewActivity(String url, String params, int urlType, String title) {
        // Needs `mContext` to be set. `FLAG_ACTIVITY_NEW_TASK` lets the page start as its own
        // task. `url_type` is 1 for payment and verification pages and 2 for the user centre.
        Intent mIntent = new Intent(mContext, H5WebViewActivity.class);
        mIntent.putExtra("url", url);
        mIntent.putExtra("params", params);
        mIntent.putExtra("url_type", urlType);
        mIntent.putExtra("title", title);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    /**
     * 登出游戏
     */
    @Deprecated
    public static void loginout() {
        Logger.e("登出");
        // Clears login state and the current user fields before hiding the ball and closing
        // activities. The logout listener therefore sees the already logged-out state.
        mLogined = false;
        Consts.CUR_UID = "";
        Consts.CUR_USERNAME = "";
        hideFloatingView();
        UtilTools.closeAllActivity();
        if (mLogoutListener != null)
            mLogoutListener.onLogout();
    }

    public static void destroy() {
        Logger.d("sdk执行destroy");
        mPayListener = null;
        mLogined = false;
        UtilTools.closeAllActivity();
        try {
            // Unbinding throws if the service was never bound, so the exception is ignored. The
            // finally block clears the service and singleton in either case, while `mContext`, the
            // id and the key stay stored.
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
        } finally {
            mFloatViewService = null;
            mPJSDK = null;
        }
    }

    public static PayListener getPayListener() {
        return mPayListener;
    }

    public static void uploadPlayInfo(RoleInfo info, UploadPlayInfoListener mListener) {
        // As with payment, an unlogged call opens login and drops the upload. With missing role
        // data the listener is called directly, so it must not be null.
        if (!mLogined) {
            doLogin(null);
        } else {
            if (info == null || info.isEmpty()) {
                mListener.onFailure("缺少玩家信息");
                return;
            } else {
                new UploadPlayInfoTask(info, mListener).start();
            }
        }
    }

    public static int getAppId() {
        return mAppId;
    }

    public static String getmAppKey() {
        return mAppKey;
    }

    public static void setmAppKey(String mAppKey) {
        RoSDK.mAppKey = mAppKey;
    }

    public static void setmAppId(int mAppId) {
        RoSDK.mAppId = mAppId;
    }

    public static int getmAppId() {
        return mAppId;
    }

    /**
     * 设置一个启动页面 SplashListener
     */
    public static void setSplashListener(SplashListener listener) {
        RoSDK.mSplashListener = listener;
    }

    /**
     * sdk的SplashListener
     */
    public static SplashListener getSplashListener() {
        return mSplashListener;
    }

    public static void showJurisdictionDialog(JurisdictionDialog.JurisdHintListener listener) {
        Logger.e("==============showJurisdictionDialog=================");
        // Only stores the listener; it takes effect on the next `initialize` that fails the
        // permission check.
        mJurisdListener = listener;
    }
}
