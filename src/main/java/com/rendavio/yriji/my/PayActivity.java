/*
 * Lets the user buy coins: the pay button requests an Alipay order for convalueId "1" and passes
 * its orderInfo with mHandler to AlipayUtils, while getWxOrderId does the same for WeChat Pay
 * through WXUtils. Each path keeps the order's coin count in addCoins. An Alipay result with
 * status 9000, or an Action_WX_PAY_OK broadcast, schedules message 10 two seconds later, which
 * adds addCoins to the cached user's coins and zeroes it. The receiver lives from onCreate to
 * onDestroy, and a float layout gets one numbered tile.
 */
package com.rendavio.yriji.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.commonlibrary.utils.MyLogUtil;
import com.rendavio.yriji.R;
import com.rendavio.yriji.alipay.AlipayUtils;
import com.rendavio.yriji.alipay.PayResult;
import com.rendavio.yriji.constant.Config;
import com.rendavio.yriji.jsonToEntity.JsonToWxPayBean;
import com.rendavio.yriji.utils.OkhttpMananger;
import com.rendavio.yriji.utils.ThreadUtil;
import com.rendavio.yriji.wxconstant.WXPayBean;
import com.rendavio.yriji.wxconstant.WXUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends AppCompatActivity implements View.OnClickListener {

    QMUIRoundButton bt_pay;
    /**
     * The what value handed to AlipayUtils.pay and read back in mHandler; 10 is the separate what
     * value that credits coins.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Coins granted by the latest order response; upUserData adds them and resets this to 0, so
     * one stored amount is credited once.
     */
    private Long addCoins = 0L;

    /**
     * Built as a field on the main thread, so it uses the main looper and handleMessage runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    MyLogUtil.e("支付结果->\r\n" + payResult.toString());
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus(); //9000 成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Any other status credits nothing and leaves addCoins as it is; on
                        // success the credit goes through message 10, the same path the WeChat
                        // broadcast uses.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(10);//upData
                            }
                        }, 2000);
                    }
                    break;
                }
                case 10: {
                    upUserData();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Updates only the locally cached user in Config.userInfo, with no server call; a second
     * message 10 adds 0 because of the reset.
     */
    private void upUserData() {
        Config.userInfo.setCoins(Config.userInfo.getCoins() + addCoins);
        addCoins = 0L;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        bt_pay = findViewById(R.id.bt_pay);
        bt_pay.setOnClickListener(this);
        // Registered in onCreate, before the pay button can be pressed, so a WeChat result
        // broadcast sent while this screen exists is received.
        registerWxReceiver();

        mFloatLayout = findViewById(R.id.qmuidemo_floatlayout);
        addItemToFloatLayout(mFloatLayout);
    }


    private void registerWxReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Action_WX_PAY_OK");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, wxReceive, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    BroadcastReceiver wxReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            // Triggers the same delayed message 10 as a successful Alipay result.
            if (mAction.equals("Action_WX_PAY_OK")) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(10);//upData
                    }
                }, 2000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册
        this.unregisterReceiver(wxReceive);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pay:
                // The button starts only the Alipay flow, always with convalueId "1".
                getAlipayOrder("1");
                break;
        }
    }

    /**
     * Sends convalueId as JSON with the user's token; a parsed WXPayBean starts WeChat Pay, and
     * its coins are credited when the success broadcast arrives.
     */
    private void getWxOrderId(String convalueId) {
        Map<String, String> mapjson = new HashMap<>();
        mapjson.put("convalueId", convalueId);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://api.example/prod-api/app/pay/wx", JSON.toJSONString(mapjson), headerMap
                , new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String e) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("支付失败", e);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String json) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                WXPayBean wxPayBean = JsonToWxPayBean.getInfo(json);
                                // A null bean from JsonToWxPayBean means no payment is started and
                                // addCoins keeps its previous value.
                                if (wxPayBean != null) {
                                    WXUtils.pay(PayActivity.this, wxPayBean);
                                    Log.e("支付成功，订单金额", String.valueOf(wxPayBean.getPrice()));
                                    addCoins = wxPayBean.getCoins();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Sends convalueId as JSON with the user's token; a 200 response launches the Alipay SDK,
     * whose result comes back to mHandler as an SDK_PAY_FLAG message.
     */
    private void getAlipayOrder(String convalueId) {
        Map<String, String> mapjson = new HashMap<>();
        mapjson.put("convalueId", convalueId);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", Config.userInfo.getToken());
        OkhttpMananger.getInstance().postJson("https://api.example/prod-api/app/pay/ali", JSON.toJSONString(mapjson), headerMap
                , new OkhttpMananger.MyCallBack() {
                    @Override
                    public void onFailure(String e) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("支付失败", e);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String json) {
                        ThreadUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = JSONObject.parseObject(json);
                                int code = jsonObject.getInteger("code");
                                if (code == 200) {
                                    // data arrives as a nested JSON string, so it is parsed a
                                    // second time to reach orderInfo and coins.
                                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                                    String orderInfo = data.getString("orderInfo");
                                    AlipayUtils.pay(PayActivity.this, mHandler, orderInfo, SDK_PAY_FLAG);
                                    // Set after launching payment; it is read only by message 10,
                                    // which runs at least two seconds after a 9000 result.
                                    addCoins = data.getLong("coins");
                                }
                            }
                        });
                    }
                });
    }

    QMUIFloatLayout mFloatLayout;
    private void addItemToFloatLayout(QMUIFloatLayout floatLayout) {
        // The tile's number is the count of children already in the layout, so the first tile in
        // an empty layout is 0 with app_color_theme_3, the next is 1 with app_color_theme_6, and
        // so on.
        int index = floatLayout.getChildCount();
        TextView textView = new TextView(this);
        int padding = QMUIDisplayHelper.dp2px(this, 4);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(this, R.color.qmui_config_color_white));
        textView.setText(String.valueOf(index));
        textView.setBackgroundResource(index % 2 == 0 ? R.color.app_color_theme_3 : R.color.app_color_theme_6);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // Clicking a tile replaces its number with the text 1111.
                textView.setText("1111");
            }
        });
        // Each tile is a fixed 60 by 60 dp square, and the float layout places it.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(QMUIDisplayHelper.dpToPx(60), QMUIDisplayHelper.dpToPx(60));
        floatLayout.addView(textView, layoutParams);
    }
}
