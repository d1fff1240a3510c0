/*
 * Hosts a web-based game in a WebView and connects it to a login and payment SDK and an app-events
 * logger. onCreate initialises the SDK, and its initFinished callback starts login. loginSuccess
 * sends the uid and token to a check endpoint; a true status loads the returned game URL with a
 * time-based random token and the uid. The page then calls the jsbridge methods: role events fill
 * the event_ fields and report role info, while payPurch fills the pay_ fields before pay opens
 * the SDK checkout. Lifecycle, activity-result and permission callbacks are forwarded to the SDK.
 */
package com.zenlaza.smcq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.mf.sdk.ManFangSDK;
import com.mf.sdk.bean.OrderInfo;
import com.mf.sdk.bean.RoleInfo;
import com.mf.sdk.bean.UserInfo;
import com.mf.sdk.callback.PayCallBack;
import com.mf.sdk.callback.SDKCallBack;
import com.zenlaza.smcq.been.RechargeInfoBeen;
import com.zenlaza.smcq.utils.HttpUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Random;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    protected ManFangSDK sdkInstance = ManFangSDK.INSTANCE;
    Button loginBtn;
    TextView mtxt;
    private String uid;
    private String randoms;
    private AppEventsLogger logger;
    EditText edTotalFee;
    Handler mHandler;
    private WebView mWebview;
    /**
     * This is built once by getRandom during initWebView and put first in the query string by
     * loadGame.
     */
    private String mRandom;
    /**
     * This stays empty until loginCheck sets it from the server response. isGameUrl parses it to
     * decide which links stay inside the WebView.
     */
    private String gameUrl = "";
    private ProgressBar mProgressBar;
    private LinearLayout mLProgressBar;

    /**
     * These are filled by getOtherEventInfo from the JSON the page passes to the role bridge
     * methods. submitRoleInfo and the registration and level events read a subset of them.
     */
    private int event_vipLv;
    private String event_guildName;
    private int event_viplevel;
    private int event_roleCreateTime;
    private int event_currTime;
    private int event_zslv;
    private int event_actorid;
    private String event_actorname;
    private String event_uid;
    private int event_userlevel;
    private int event_serverid;
    private String event_userServer;
    private String event_fightvalue;
    private String event_moneynum;

    /**
     * These are filled by getRechargeEventInfo from payPurch's JSON and read by pay. They hold
     * only the latest order, so each new payPurch call overwrites them.
     */
    private String pay_productId;
    private String pay_uid;
    private String pay_cpOrderNo;
    private int pay_amount;
    private int pay_userRoleId;
    private int pay_serverId;
    private String pay_userServer;
    private int pay_userLevel;
    private int pay_count;
    private String pay_extrasParams;
    private String pay_callbackUrl;
    private String pay_userRoleName;
    private String pay_vipLv;
    private String pay_subject;
    private String pay_rmb_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_main);
        loginBtn = findViewById(R.id.login);
        edTotalFee = findViewById(R.id.txt_totalfee);
        mtxt = findViewById(R.id.txt_fb);
        mHandler = new Handler();
        // initWebView runs before SDK init, so mWebview and mRandom are ready before any login
        // callback can reach loadGame.
        initWebView();

        sdkInstance.onCreate(this);
        sdkInstance.init(this, "YOUR_SDK_APP_KEY", new SDKCallBack() {

            @Override
            public void loginCancel() {
                Log.e(TAG, "取消登录");
                // Cancelling login closes the activity. After a 300 ms delay on the main looper,
                // the SDK is logged out and the activity finishes, so the game is only reachable
                // after a successful login.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sdkInstance.logout();
                        finish();
                    }
                }, 300);
            }

            @Override
            public void loginFailed(@NotNull String msg) {
                Log.e(TAG, "登录：loginFailed msg " + msg);
            }

            @Override
            public void initFinished(boolean isSuccess) {
                //初始化完成后自动登录
                sdkInstance.login(MainActivity.this);
                // Login is started above whatever the value of isSuccess.
                Log.e(TAG, "初始化：initFinished");
            }

            @Override
            public void loginSuccess(UserInfo userInfo) {
                //登录成功
                //处理业务逻辑
                uid = userInfo.getUid();
                Log.e(TAG, "登录：loginSuccess");
                // The login event is logged before the token check, so it is recorded even if the
                // server rejects the token.
                logFb_mobile_loginEvent();
                //token校验
                String token = userInfo.getToken();
                loginCheck(uid, token);
            }

        });
        logger = AppEventsLogger.newLogger(this);
        // The activation event is logged on every onCreate, so it repeats whenever the activity is
        // recreated.
        logFb_mobile_activate_appEvent();
    }

    @SuppressLint("JavascriptInterface")
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR_MR1)
    private void initWebView() {
        getRandom();
        mWebview = findViewById(R.id.wv_game);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.GONE);
        mLProgressBar = findViewById(R.id.ll_progress_ba);
        mLProgressBar.setBackgroundDrawable(getResources().getDrawable(R.mipmap.smcq_bg));
        // This exposes this activity to page script under the name jsbridge, so each
        // @JavascriptInterface method below is callable as jsbridge.method(string). WebView calls
        // these methods on its own bridge thread, not the main thread.
        mWebview.addJavascriptInterface(this, "jsbridge");
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSaveFormData(false);//禁用或启用在WebView中保存表单数据
        mWebview.getSettings().setSavePassword(false);//不保存密码
        mWebview.getSettings().setSupportZoom(true);//支持缩放
        mWebview.getSettings().setDomStorageEnabled(true);//启用DOM存储
        mWebview.getSettings().setBuiltInZoomControls(true);//设置显示缩放按钮
        mWebview.getSettings().setDisplayZoomControls(false);//不显示webview缩放按钮
        mWebview.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕大小
    }

    /**
     * Keeps navigation to the game's host inside the WebView and hands other links to the system
     * with ACTION_VIEW.
     */
    class GameWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            //如果是5.0及以上的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return openUrl(webView, request.getUrl());
            }
            return false;

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return openUrl(webView, Uri.parse(url));
        }

        /**
         * This always returns true, which cancels the WebView's default navigation so this method
         * decides. Same-host links are reloaded here with loadUrl, and other links go to an
         * external app. If no app handles a link, the failure is only logged and the page stays
         * where it is.
         */
        private boolean openUrl(WebView webView, Uri uri) {
            if (isGameUrl(uri)) {
                webView.loadUrl(uri.toString());
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no activity for " + uri);
                }
            }
            return true;
        }

        /**
         * The host is compared ignoring case and the scheme exactly against gameUrl. A link whose
         * host differs only in letter case matches; the same host over another scheme does not.
         * While gameUrl is empty its host is null, so no link counts as a game link.
         */
        private boolean isGameUrl(Uri uri) {
            Uri game = Uri.parse(gameUrl);
            String host = game.getHost();
            return host != null && host.equalsIgnoreCase(uri.getHost())
                    && TextUtils.equals(game.getScheme(), uri.getScheme());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebView", "开始访问网页");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    class GameWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress of 100 or more hides the background layout. Any lower value shows both that
            // layout and the progress bar.
            if (newProgress >= 100) {
                mLProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                mLProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The activity's title follows the page title.
            MainActivity.this.setTitle(title);
        }
    }

    public void callLogin(View view) {
        sdkInstance.login(this);
    }

    public void getFBUser(View view) {

    }

    public void callLogout(View view) {

    }

    public void callUserCenter(View view) {

    }

    public void callPayment(View view) {
        // An empty fee field only produces a toast.
        if (TextUtils.isEmpty(edTotalFee.getText().toString())) {
            Toast.makeText(MainActivity.this, "请输入商品ID！", Toast.LENGTH_LONG).show();
        }

    }

    public void callFacebookShare(View view) {

    }

    public void shareToLine(View view) {

    }

    public void shareToTiwtter(View view) {

    }

    public void logFb_mobile_purchaseEvent() {

        logger.logEvent("fb_mobile_purchase");
    }

    public void closeApp(View view) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkInstance.onStart(this);
        Log.e(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        // The SDK's onResume is called before super here, while the other lifecycle hooks call
        // super first.
        sdkInstance.onResume(this);
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInstance.onPause(this);
        Log.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInstance.onStop(this);
        Log.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(this);
        Log.e(TAG, "onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loginCheck(String uid, String token) {

        // The uid and token are posted as a form. OkHttp delivers the callback off the main
        // thread, so the WebView is only touched inside runOnUiThread.
        RequestBody formBody = new FormBody.Builder()
                .add("uid", uid).add("token", token).build();
        HttpUtil.sendRequestWithOkhttp("https://game-server.example/WebServer/quick_overseas/checkToken.php", formBody, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("wj______", " onFailure e:" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("wj______", " onResponse string:" + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    boolean status = jsonObject.getBoolean("status");
                    // gameUrl is read before status is checked, so it is stored even when the
                    // check fails. A response missing status or gameUrl throws JSONException and
                    // the game is not loaded.
                    gameUrl = jsonObject.getString("gameUrl");
                    if (status) {
                        Log.e(TAG, "登录校验成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebview.setVisibility(View.VISIBLE);
                                loadGame();
                            }
                        });

                    } else {
                        Log.e(TAG, "登录校验失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadGame() {
        // The clients are attached here, not in initWebView, so link handling and progress display
        // only start once the game loads.
        mWebview.setWebViewClient(new GameWebViewClient());
        mWebview.setWebChromeClient(new GameWebChromeClient());
        // For example, gameUrl G, mRandom R and uid U give G?R&guestid=U. The random token is a
        // bare query item with no key.
        String url = gameUrl + "?" + mRandom + "&guestid=" + uid;
        mWebview.loadUrl(url);
    }

    //产生随机数
    private void getRandom() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String times = formatter.format(date);
        times = times.replaceAll("[[\\s-:punct:]]", "");
        Random random = new Random();
        randoms = "";

        // Six digits are appended, each from 0 to 9, so randoms is always six characters long and
        // mRandom is the cleaned timestamp followed by them.
        for (int i = 0; i < 6; i++) {
            randoms += random.nextInt(10);
        }
        mRandom = times + randoms;
    }

    /**
     * 游戏开始
     */
    @JavascriptInterface
    public void enterGame(String string) {
        Log.e("wj____", "事件埋点进入游戏Objects：" + string);
        // Each role bridge method parses the JSON into the event_ fields and then reports them. If
        // parsing throws partway, the fields not yet reached keep earlier values and are still
        // reported.
        getOtherEventInfo(string);
        submitRoleInfo();
    }

    @JavascriptInterface
    public void roleUp(String string) {
        Log.e("wj____", "事件埋点游戏升级Objects：" + string);
        getOtherEventInfo(string);
        submitRoleInfo();
        // event_userlevel comes from the parse just above, so the level event carries the level
        // the page sent with this call.
        logFb_mobile_level_achievedEvent(event_userlevel);
    }

    @JavascriptInterface
    public void createRole(String string) {
        Log.e("wj____", "事件埋点创建角色string：" + string);
        getOtherEventInfo(string);
        submitRoleInfo();
        // Registration is logged with the name and id from this call's JSON.
        logFb_mobile_complete_registrationEvent(event_actorname, event_actorid);
    }

    @JavascriptInterface
    public void onSelectServer(String string) {
        Log.e("wj____", "事件埋点游戏引导Objects：" + string);
    }

    @JavascriptInterface
    public void compleGuide(String string) {
    }

    @JavascriptInterface
    public void payPurch(String string) {
        Log.e(TAG, " 充值消费事件 " + string);
        // Gson throws on malformed JSON, in which case pay is never reached. The pay_ fields are
        // written before pay reads them, on the same bridge thread.
        getRechargeEventInfo(string);
        pay();
    }

    @JavascriptInterface
    public void gotofb(String string) {
        Log.e("wj____", "事件埋点 关注Facebook string：" + string);
        // Empty strings are ignored. Any other string is parsed as a URI and handed to whichever
        // app handles ACTION_VIEW.
        if (!TextUtils.isEmpty(string)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(string));
            startActivity(intent);
        }
    }

    /**
     * 提交游戏角色信息
     */
    public void submitRoleInfo() {
        // Without a uid from loginSuccess nothing is reported, so role events that arrive before
        // login are dropped.
        if (TextUtils.isEmpty(uid)) {
            Log.e(TAG, "111");
            return;
        }
        Log.e(TAG, "222");
        // 角色信息提交上报
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(String.valueOf(event_actorid));
        roleInfo.setRoleLevel(String.valueOf(event_userlevel));
        roleInfo.setRoleName(event_actorname);
        roleInfo.setServerName(event_userServer);
        roleInfo.setVipLevel(String.valueOf(event_viplevel));
        roleInfo.setServerId(String.valueOf(event_serverid));
        ManFangSDK.INSTANCE.submitRoleInfo(uid, roleInfo);
        Log.e(TAG, "333");
    }

    /**
     * 订单
     */
    public void pay() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setGoodsName(pay_subject);
        orderInfo.setOrderId(pay_cpOrderNo);
        orderInfo.setExtendParams(pay_extrasParams);
        orderInfo.setGoodsId(pay_productId);
        orderInfo.setAmount(pay_amount);
        // The currency is fixed to USD and the amount passes through as the page sent it. The
        // purchase log below treats that amount as hundredths.
        orderInfo.setCurrency("USD");
        orderInfo.setCallbackUrl(pay_callbackUrl);


        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(String.valueOf(pay_userRoleId));
        roleInfo.setRoleLevel(String.valueOf(pay_userLevel));
        roleInfo.setRoleName(pay_userRoleName);
        roleInfo.setServerName(pay_userServer);
        // pay_vipLv is a String, so a missing value becomes the text "null" here.
        roleInfo.setVipLevel(String.valueOf(pay_vipLv));
        roleInfo.setServerId(String.valueOf(pay_serverId));


        sdkInstance.pay(this, orderInfo, roleInfo, new PayCallBack() {
            @Override
            public void onPaySuccess(String cpOrderId, String sdkOrderId, String goodsId, String extrasParams) {
                logFb_mobile_purchaseEvent();
                // pay_amount is divided by 100.0, so 499 is logged as 4.99 USD. The field is read
                // when the callback fires, so a later payPurch before success would change the
                // logged value.
                logger.logPurchase(BigDecimal.valueOf(pay_amount / 100.0), Currency.getInstance("USD"));
            }

            @Override
            public void onPayCancel(String cpOrderId, String sdkOrderId) {
            }

            @Override
            public void onPayFailed(String cpOrderId, String sdkOrderId, String msg) {
            }
        });
    }

    private void getRechargeEventInfo(String string) {
        Gson gson = new Gson();
        RechargeInfoBeen rechargeInfoBeen = gson.fromJson(string, RechargeInfoBeen.class);
        pay_productId = rechargeInfoBeen.getProductId();
        pay_uid = rechargeInfoBeen.getUid();
        pay_cpOrderNo = rechargeInfoBeen.getCpOrderNo();
        // This is an int that pay and the conversion below treat as hundredths of a currency unit.
        pay_amount = rechargeInfoBeen.getAmount();
        pay_userRoleId = rechargeInfoBeen.getUserRoleId();
        pay_serverId = rechargeInfoBeen.getServerId();
        pay_userServer = rechargeInfoBeen.getUserServer();
        pay_userLevel = rechargeInfoBeen.getUserLevel();
        pay_count = rechargeInfoBeen.getCount();
        pay_extrasParams = rechargeInfoBeen.getExtrasParams();
        pay_callbackUrl = rechargeInfoBeen.getCallbackUrl();
        pay_userRoleName = rechargeInfoBeen.getUserRoleName();
        pay_vipLv = rechargeInfoBeen.getViplevel();
        pay_subject = rechargeInfoBeen.getSubject();

        // The pattern gives at least one integer digit and exactly two decimals.
        DecimalFormat df = new DecimalFormat("######0.00");
        pay_rmb_amount = df.format(pay_amount / 100.0 * 6.19);//美元转换人民币
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation. Confirming logs out of the SDK before finishing; the
        // negative button has no listener and only closes the dialog.
        new AlertDialog.Builder(MainActivity.this).setTitle("确认对话框").setMessage("您真的要退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        sdkInstance.logout();
                        finish();
                    }
                }).show();
    }

    private void getOtherEventInfo(String string) {

        try {

            // getInt and getString throw at the first missing key, so all fourteen keys must be
            // present for every field to update. Fields read before the missing key have already
            // been overwritten.
            JSONObject parseObject = new JSONObject(string);
            event_vipLv = parseObject.getInt("vipLv");
            event_guildName = parseObject.getString("guildName");
            event_viplevel = parseObject.getInt("viplevel");
            event_roleCreateTime = parseObject.getInt("roleCreateTime");
            event_currTime = parseObject.getInt("currTime");
            event_zslv = parseObject.getInt("zslv");
            event_actorid = parseObject.getInt("actorid");
            event_actorname = parseObject.getString("actorname");
            event_uid = parseObject.getString("uid");
            event_userlevel = parseObject.getInt("userlevel");
            event_serverid = parseObject.getInt("serverid");
            event_userServer = parseObject.getString("userServer");
            event_fightvalue = parseObject.getString("fightvalue");
            event_moneynum = parseObject.getString("moneynum");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logFb_mobile_activate_appEvent() {

        // This is called from onCreate once the logger exists.
        logger.logEvent("fb_mobile_activate_app");
    }


    public void logFb_mobile_loginEvent() {

        logger.logEvent("fb_mobile_login");
    }

    public void logFb_mobile_login_no_charEvent() {

        logger.logEvent("fb_mobile_login_no_char");
    }

    public void logFb_mobile_complete_registrationEvent(String actorname, int actorid) {

        //Define any parameters
        Bundle params = new Bundle();
        params.putString("actorname", actorname);
        // The actor id is sent as a string parameter, next to the name.
        params.putString("actorid", String.valueOf(actorid));
        logger.logEvent("fb_mobile_complete_registration", params);
    }

    public void logFb_mobile_level_achievedEvent(int userlevel) {
        //Define any parameters
        Bundle params = new Bundle();
        // The level is sent as a string under fb_level.
        params.putString("fb_level", String.valueOf(userlevel));
        logger.logEvent("fb_mobile_level_achieved", params);
    }

}
