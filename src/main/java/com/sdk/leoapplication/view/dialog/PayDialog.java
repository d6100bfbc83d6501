/*
 * Shows a payment dialog that first asks the server for an order, then fills in the
 * payment-channel list, the balance row and the price labels from the response. Choosing a channel
 * and tapping pay either settles a platform-coin payment through a direct HTTP call on a worker
 * thread, or loads the pay URL into the embedded WebView. In the WebView, non-http links are
 * handed to other apps and other URLs go through the PayTask interceptor. When the page's
 * JavaScript calls backGame, a once-per-second poll asks for the order status until it sees a paid
 * order or three unpaid answers. The paths share payChannels, payType/payName and the order id
 * kept on the SDK's PayParam, and close unregisters from EventBus before dismissing.
 */
package com.sdk.leoapplication.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.PaymentFinishMessage;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.userbean.PayParam;
import com.sdk.leoapplication.model.userbean.UserInfo;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.NetImageView;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;
import com.sdk.leoapplication.util.ToastUtil;
import com.sdk.leoapplication.view.floatball.PayLoadingDialog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that is also the click listener for its exit icon; every view id, layout and style is
 * looked up by name through ResourcesUtil.
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    /**
     * Display name of the chosen channel; executePay matches it against the "name" entries of
     * payChannels.
     */
    private String payName;
    /**
     * The "pay" value of the chosen channel. It stays null until the adapter preselects row 0 or a
     * row is clicked, and the pay button refuses to proceed while it is empty.
     */
    private String payType;
    /**
     * Created on the first finished page load and then restarted on each later one.
     */
    private CountDownTimer countDownTimer;
    private Context mContext;
    /**
     * Channel list from the order response. The adapter and executePay both read it, so it must be
     * set before either runs.
     */
    private JSONArray payChannels;
    private WebView mWebView;
    private SdkCallback mSdkCallback;
    private PayLoadingDialog payLoadingDialog;
    /**
     * A non-null handler marks polling as active, which makes startChecking a no-op.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Unpaid answers still allowed before polling gives up; e.g. answers 0, 0, 0 take it 3→2→1→0,
     * and the third one ends polling.
     */
    private int checkNum = 3;

    /**
     * Keeps the context for the toasts, the resource lookups and the activity cast in executePay.
     */
    public PayDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
        mContext = context;
    }

    /**
     * Uses the "pay_dialog" style; the callback is only told of a payment that check confirms.
     */
    public PayDialog(Context context, SdkCallback sdkCallback) {
        this(context, ResourcesUtil.getStyleId(context, "pay_dialog"));
        mSdkCallback = sdkCallback;
    }

    /**
     * Same style as the callback constructor but with no callback, so check skips onSuccess.
     */
    public PayDialog(@NonNull Context context) {
        this(context, ResourcesUtil.getStyleId(context, "pay_dialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transparent window background lets the layout's own shape show through.
        setContentView(ResourcesUtil.getLayoutId(mContext, "dialog_pay"));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = findViewById(ResourcesUtil.getViewId(mContext, "iv_exit"));
        imageView.setOnClickListener(this);
        // The request is asynchronous; labels, channels and the order id are only filled in when
        // its callback runs.
        requestOrderId();

        // Must run before executePay, which loads non-coin pay URLs into mWebView.
        initWebView();

        findViewById(ResourcesUtil.getViewId(mContext, "ll_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no channel chosen the user gets a "please choose a payment method" toast;
                // otherwise the name of the chosen channel drives executePay.
                if (TextUtils.isEmpty(payType)) {
                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("请选择支付方式");
                    toast.show();
                } else {
                    executePay(payName);
                }
            }
        });
        // Registered so that a PaymentFinishMessage with a true status closes the dialog; close
        // unregisters it.
        EventBus.getDefault().register(this);

    }

    private void startChecking() {

        // Guards against a second poll loop and a second loading dialog when backGame fires more
        // than once.
        if (handler != null) {
            return;
        }
        payLoadingDialog = new PayLoadingDialog();


        // The loading dialog is shown on the SDK activity, not on this dialog's context.
        payLoadingDialog.showDialog(SDK.getInstance().getActivity());
        handler = new Handler();
        // The runnable calls check and then re-posts itself, so the status is queried roughly
        // every 1000 ms until stopChecking removes it.
        runnable = new Runnable() {
            @Override
            public void run() {
                check();
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    public void initWebView() {

        // The container id is resolved against the application context.
        mWebView = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tbs_container"));

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Exposes JSBridge to the page as "androidPayJSPlug", so page script can call backGame.
        mWebView.addJavascriptInterface(new JSBridge(), "androidPayJSPlug");
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The timer is built once; each finished page restarts it, and after 1000 ms it calls
            // close, so the dialog closes about a second after the latest page finishes loading.
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        close();
                    }
                };
            }
            countDownTimer.start();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            // Any URL not starting with "http" (which also covers "https") is passed to another
            // app as an ACTION_VIEW intent. Clearing the component and selector leaves the URI
            // alone to pick the target, and FLAG_ACTIVITY_NEW_TASK lets startActivity run from a
            // context that may not be an activity.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    // When no app can open the link, only "weixin" links show an install prompt;
                    // other failures are silent.
                    if (url.startsWith("weixin")) {
                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        toast.setText("请先安装微信");
                        toast.show();
                    }
                }
                // Returning true keeps the WebView from trying to load the non-http scheme itself.
                return true;
            }

            // http(s) URLs are first offered to the PayTask interceptor built on the SDK activity.
            final PayTask task = new PayTask(SDK.getInstance().getActivity());
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    final String resultCode = result.getResultCode();
                    // Result code "6001" sends result 13 and closes; the return URL below is still
                    // checked afterwards.
                    if (resultCode.equals("6001")) {
                        SDK.getInstance().sendResult(13, new JSONObject());
                        close();
                    }
                    final String returnUrl = result.getReturnUrl();
                    if (!TextUtils.isEmpty(returnUrl)) {
                        // The WebView is loaded on the UI thread because the interceptor callback
                        // is not tied to it.
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(returnUrl);
                            }
                        });
                    }
                }
            });

            // URLs the interceptor does not take are loaded in the same WebView; true is returned
            // either way, so the default handling never runs.
            if (!isIntercepted) {
                view.loadUrl(url);
            }
            return true;
        }
    };

    // Called from the payment page's JavaScript when returning to the game
    private class JSBridge {
        @JavascriptInterface
        public void backGame() {

            // Starts status polling once the user returns from the payment page; repeated calls
            // are ignored.
            startChecking();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_exit")) {
            // The exit icon reports result 13 before closing.
            SDK.getInstance().sendResult(13, new JSONObject());
            close();
        }
    }

    /**
     * BACKGROUND mode delivers on an EventBus background thread when posted from the main thread,
     * otherwise on the posting thread; only a true status closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receivePaymentFinish(PaymentFinishMessage messageEvent) {
        if (messageEvent.isStatus()) {
            close();
        }
    }

    public void executePay(final String name) {

        String pay = "";
        // Linear search by channel name; if names repeat, the last matching entry's "pay" value
        // wins.
        for (int i = 0; i < payChannels.length(); i++) {

            JSONObject jsonObject = payChannels.optJSONObject(i);
            String channelName = jsonObject.optString("name");
            if (!TextUtils.isEmpty(channelName) && channelName.equals(name)) {
                pay = jsonObject.optString("pay");
            }
        }
        // Empty until the requestOrderId response has stored an order id.
        String orderID = SDK.getInstance().getPayParam().getOrderID();

        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        // Both a missing channel and a missing order id give the same "choose a payment method"
        // toast, e.g. when pay is tapped before the order response arrives.
        if (TextUtils.isEmpty(pay) || TextUtils.isEmpty(orderID)) {
            toast.setText("请选择支付方式");
            toast.show();
            return;
        }
        // Records the chosen channel on the shared PayParam before any request goes out.
        SDK.getInstance().getPayParam().setPayType(pay);

        final String payUrl = Http
                .url("http://api.gamepay.example/?method=pay.pay")
                .param("order_id", orderID)
                .param("pay_channel", pay)
                .buildUrl();

        // Platform-coin payment ("平台币支付") is settled by a plain GET on a new thread, because the
        // network call blocks.
        if (name.equals("平台币支付")) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(payUrl)
                            .build();
                    try {
                        // Any failure here, such as an IO error, a null body or bad JSON, is
                        // caught below and shows a "payment error" toast.
                        String result = okHttpClient.newCall(request).execute().body().string();

                        if (TextUtils.isEmpty(result)) {

                            return;
                        }

                        if (request == null) {
                            return;
                        }

                        // A "state" of "1" means success; "message" is shown on failure and "data"
                        // is only logged.
                        JSONObject jsonObject = new JSONObject(result);
                        String state = jsonObject.optString("state");
                        String msg = jsonObject.optString("message");
                        String data = jsonObject.optString("data");

                        if (!TextUtils.isEmpty(result) && request != null) {

                            LogUtil.d("statue:" + state + ";msg:" + msg + ";data:" + data);
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //UI Thread
                                    if (state.equals("1")) {
                                        toast.setText("支付成功");
                                        SDK.getInstance().sendPaySuccess(SDK.getInstance().getPayParam());
                                    } else {
                                        toast.setText(msg);
                                        SDK.getInstance().sendResult(11, new JSONObject());
                                    }
                                    toast.show();
                                }
                            });

                            // close runs on the worker thread right after the UI work is posted,
                            // without waiting for it.
                            close();
                        }
                    } catch (Exception e) {
                        toast.setText("支付异常");
                        toast.show();
                        e.printStackTrace();
                    }

                }
            }).start();
            return;
        }

        // Every other channel loads the pay URL into the WebView, where shouldOverrideUrlLoading
        // and backGame take over.
        mWebView.loadUrl(payUrl);
    }

    public void requestOrderId() {
        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        final PayParam payParam = SDK.getInstance().getPayParam();
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        // With no logged-in user, a "log in before recharging" toast is shown, result 11 is sent
        // and no request is made.
        if (userInfo == null) {
            toast.setText("请先登录再进行充值");
            toast.show();
            SDK.getInstance().sendResult(11, new JSONObject());
            return;
        }
        final SdkManager sdkManager = SdkManager.getInstance();
        // Sends the PayParam fields plus the SDK's public params; numeric fields go as strings via
        // String.valueOf.
        RetrofitClient.getInstance("http://api.gamepay.example/")
                .create(Apis.class)
                .requestOrderId(
                        userInfo.getUserId(),
                        String.valueOf(payParam.getPartner_out()),
                        String.valueOf(payParam.getIs_pay()),
                        payParam.getProductId(),
                        payParam.getProductName(),
                        payParam.getProductDesc(),
                        String.valueOf(payParam.getPrice()),
                        payParam.getRoleId(),
                        payParam.getRoleName(),
                        payParam.getCpBill(),
                        payParam.getExtension(),
                        payParam.getServerId(),
                        payParam.getServerName(),
                        sdkManager.getPublicParams()

                )
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        ResponseBody body = response.body();
                        // A missing body returns silently, with no result sent and the dialog left
                        // open.
                        if (body == null) {
                            return;
                        }

                        try {
                            String result = body.string();
                            JSONObject jsonObject = new JSONObject(result);

                            String state = jsonObject.optString("state");
                            // An empty state is also ignored silently.
                            if (TextUtils.isEmpty(state)) {

                                return;
                            }

                            if (state.equals("1")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    //可用平台币情况判断
                                    String platcoin = data.optString("platcoin");
                                    // The platform-coin row is hidden when config "open_pfcoin" is
                                    // not "1", or when the balance is "null", "" or "0", or for
                                    // the card product. Otherwise it shows the balance, e.g.
                                    // "12.5" becomes "12.5元".
                                    String open_pfcoin = SdkManager.readSdkConfig("open_pfcoin");
                                    if (open_pfcoin.equals("1")) {
                                        if (platcoin.equals("null") || platcoin.equals("") || platcoin.equals("0") || payParam.getProductId().equals(ShowBuyCardDialog.CARD_PRODUCT_ID)) {
                                            LinearLayout ll_ptb = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "platcoin"));
                                            ll_ptb.setVisibility(View.GONE);
                                        } else {
                                            TextView tv_balance = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_balance"));
                                            tv_balance.setText(platcoin + "元");
                                        }
                                    } else {
                                        LinearLayout ll_ptb = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "platcoin"));
                                        ll_ptb.setVisibility(View.GONE);
                                    }

                                    String orderId = data.optString("orderId");
                                    // check and executePay both read this order id back from
                                    // PayParam.
                                    payParam.setOrderID(orderId);


                                    // Assigned before setAdapter, because the adapter's getCount
                                    // dereferences payChannels.
                                    payChannels = data.optJSONArray("payChannel");
                                    PayParam param = SDK.getInstance().getPayParam();

                                    TextView tv_role_name = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_role_name"));
                                    tv_role_name.setText(SDK.getInstance().getUserInfo().getUserName());

                                    TextView tv_money = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_money"));
                                    tv_money.setText(param.getPrice() + "元");

                                    TextView tv_price = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_price"));
                                    tv_price.setText("立即充值" + param.getPrice() + "元");

                                    ListView listView = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "listView"));
                                    // A click marks only the radio of the child whose index equals
                                    // the clicked position and stores that channel's pay and name.
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            int resourceID = ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "radio");
                                            for (int j = 0; j < parent.getChildCount(); j++) {
                                                RadioButton radioButton = parent.getChildAt(j).findViewById(resourceID);
                                                radioButton.setChecked(position == j);
                                            }

                                            JSONObject channel = (JSONObject) parent.getAdapter().getItem(position);
                                            payType = channel.optString("pay");
                                            payName = channel.optString("name");
                                        }
                                    });
                                    // Setting the adapter triggers getView, which preselects row 0
                                    // when nothing is chosen yet.
                                    listView.setAdapter(adapter);
                                }
                            } else {

                                // Any state other than "1" shows the server message if there is
                                // one and reports result 11.
                                String message = jsonObject.optString("message");
                                if (message != null && !TextUtils.isEmpty(message)) {
                                    toast.setText(message);
                                    toast.show();
                                }

                                SDK.getInstance().sendResult(11, new JSONObject());
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            SDK.getInstance().sendResult(11, new JSONObject());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SDK.getInstance().sendResult(11, new JSONObject());
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        // Network failures report result 11 as well; the dialog stays open.
                        SDK.getInstance().sendResult(11, new JSONObject());
                        LogUtil.d("onResponse,onFailure" + t.toString());
                    }
                });
    }

    /**
     * Builds the channel rows straight from payChannels, inflating a new view for every row.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Throws while payChannels is null, so it only runs after the order response set it.
            return payChannels.length();
        }

        @Override
        public Object getItem(int i) {
            return payChannels.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View itemView = LayoutInflater.from(SDK.getInstance().getActivity()).inflate(ResourcesUtil.getLayoutId(SDK.getInstance().getActivity(), "pay_channel_list_item"), null);

            JSONObject jsonObject = (JSONObject) getItem(i);
            TextView tv_desc = itemView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "tv_desc"));
            tv_desc.setText(jsonObject.optString("name"));

            NetImageView imageView = itemView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "imageView"));
            boolean isShow = false;
            imageView.setImageUrl(jsonObject.optString("ico_url"));
            // With no channel chosen yet, row 0 becomes the default. E.g. for channels [A, B], A's
            // pay and name are stored and A's radio is checked, while B's radio is checked only if
            // B's pay equals payType.
            if (payType == null && i == 0) {

                payType = jsonObject.optString("pay");
                payName = jsonObject.optString("name");
                isShow = true;
            } else if (payType != null && jsonObject.optString("pay").equals(payType)) {

                isShow = true;
            }

            if (isShow) {
                RadioButton radioButton = itemView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "radio"));
                radioButton.setChecked(true);
            }

            return itemView;
        }
    };

    /**
     * Removes the pending tick and clears handler so that startChecking could begin again, then
     * closes the dialog.
     */
    private void stopChecking() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
        close();
    }

    private void check() {

        // While the SDK reports the app in the background, this tick does nothing, and the
        // runnable still schedules the next one.
        if (SDK.getInstance().getIsBackGround()) {
            return;
        }

        final SdkManager sdkManager = SdkManager.getInstance();
        RetrofitClient.getInstance("http://api.gamepay.example/")
                .create(Apis.class)
                .checkOrderId(SDK.getInstance().getPayParam().getOrderID(), sdkManager.getPublicParams()
                ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    String result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.optString("state");
                    LogUtil.d("check:" + jsonObject.toString());
                    if (TextUtils.isEmpty(state)) return;
                    // Only state "1" with a non-empty data array is read, and only its first
                    // order's status counts.
                    if (state.equals("1")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            try {
                                JSONObject order = jsonArray.getJSONObject(0);
                                int status = order.optInt("status");
                                //查询次数重试3次
                                if (status == 0) {
                                    checkNum--;
                                    if (checkNum == 0) {
                                        SDK.getInstance().sendResult(11, new JSONObject());
                                        stopChecking();
                                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                                        toast.setText("支付未完成");
                                        toast.show();
                                        payLoadingDialog.dismiss();
                                        return;
                                    }
                                } else {
                                    // Any non-zero status counts as paid: success goes to the SDK,
                                    // the statistics (CNY at the order price), the optional
                                    // callback and the red-packet check with "2".
                                    PayParam payParam = SDK.getInstance().getPayParam();
                                    SDK.getInstance().sendPaySuccess(payParam);
                                    stopChecking();
                                    SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast("支付成功");
                                        }
                                    });
                                    StatisticsImpl.getInstance().setGamePayment(SDK.getInstance().getEnterRoleParam(), payParam,"CNY", payParam.getPrice(), 0, true);
                                    if (mSdkCallback != null) {
                                        mSdkCallback.onSuccess();
                                    }
                                    payLoadingDialog.dismiss();
                                    ShowRedPacketIcon.getInstance().scheduleRedPacketCheck("2");
                                    checkNum--;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // A state other than "1" logs the message and reports result 11, but
                        // polling keeps running.
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message) && message != null) {
                            LogUtil.d("payFail" + message);
                        }
                        SDK.getInstance().sendResult(11, new JSONObject());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged, and the next tick tries again.
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    public void close() {
        // Unregisters from EventBus before dismissing.
        EventBus.getDefault().unregister(this);
        this.dismiss();
    }

}
