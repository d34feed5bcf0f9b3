/*
 * Demo screen that drives the MellaRelSDK singleton: onCreate forwards to the SDK, binds seven
 * buttons and then initializes the SDK, whose callback starts login on success. The uid field is
 * set on login success and cleared on logout success. It gates every button except login, so
 * switch account, logout, role events and payment do nothing until a login has succeeded. Role
 * buttons send fixed placeholder data through trackEvent or updateRoleInfo, and pay builds an
 * order with a random order id. Lifecycle callbacks, new intents and activity results are
 * forwarded to the SDK, and the back key goes through the SDK's exit flow.
 */
package com.sdk.gamedemo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hoodinn.hgame.R;
import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.callback.RCExitCallback;
import com.mellarel.sdk.base.callback.RCPaymentCallback;
import com.mellarel.sdk.base.callback.RCSDKCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.base.model.RCUserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 使用demo
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    //权限请求
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final String TAG = "MainActivity";

    /**
     * Each button is wired to this activity in initView, and onClick tells them apart by view id,
     * so the ids used there and the case labels below must match.
     */
    private Button btnLogin,btnPay,btnLogout,btnSwitchAccount,btnCreateRole,btnRoleLogin,btnRoleUpdate;
    private MellaRelSDK sdkInstance;
    private TextView tvTip;
    /**
     * Holds a value between onLoginSuccess and onLogoutSuccess; onClick requires it to be non-null
     * and non-empty before any action other than login.
     */
    private String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddddw_dialog_bind_card);

        sdkInstance = MellaRelSDK.getInstance();
        sdkInstance.onCreate(this);
        // Must run before the setText below, since tvTip is only assigned in initView; otherwise
        // that call throws NullPointerException.
        initView();


        tvTip.setText("SDK初始化中...");
        // Login is started from the init callback rather than here, so it waits for init to
        // succeed.
        initSDK();
    }

    //初始化ui
    private void initView(){
        tvTip = (TextView)findViewById(R.id.unbind_ll);
        btnLogin = (Button)findViewById(R.id.ch_bind_ll_view2);
        btnPay = (Button)findViewById(R.id.checkbox);
        btnLogout = (Button)findViewById(R.id.check_pay_tv);
        btnSwitchAccount = (Button)findViewById(R.id.chronometer);
        btnCreateRole = (Button)findViewById(R.id.cancel_action);
        btnRoleLogin = (Button)findViewById(R.id.changePwdReal);
        btnRoleUpdate = (Button)findViewById(R.id.ch_bind_ll_view1);
        btnLogin.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnSwitchAccount.setOnClickListener(this);
        btnCreateRole.setOnClickListener(this);
        btnRoleLogin.setOnClickListener(this);
        btnRoleUpdate.setOnClickListener(this);
    }

    //初始化Sdk
    private void initSDK(){
        // One callback object receives the init, login and logout results; its methods update
        // tvTip and uid.
        MellaRelSDK.getInstance().init(this, new RCSDKCallback() {
            @Override
            public void onInitSuccess() {
                //初始化成功，可以进入登录操作
                tvTip.setText("SDK初始化成功");
                //初始化成功，可以进入登录操作
                tvTip.setText("SDK登录中...");
                // Init success leads straight into login, so the first login needs no button
                // press.
                sdkInstance.login(MainActivity.this);
            }

            @Override
            public void onInitFail(int code, String msg) {
                tvTip.setText("SDK初始化失败，请重新初始化");
            }

            @Override
            public void onLoginSuccess(RCUserInfo rcUserInfo, boolean isSwitch) {
                //TODO:在这里可以把token传给自己服务器 做验证登录操作
                String token = rcUserInfo.getToken();
                // Storing uid is what unlocks the other buttons in onClick; isSwitch only changes
                // the message shown.
                uid = rcUserInfo.getUid();
                //不是切换账号的登录 直接进入游戏
                //是切换账号的登录，把新的uid和token 传给游戏服务器 避免两个账号互相登录
                if (isSwitch) {
                    tvTip.setText("切换用户登录成功,"+uid);
                } else {
                    tvTip.setText("用户登录成功,"+uid);
                }

            }

            @Override
            public void onLoginFail(int code, String msg) {
                //登录失败，可以重新登录操作
                tvTip.setText("SDK登录失败，请重新登录");
                // Lets the user retry login from the button after a failure.
                btnLogin.setEnabled(true);

            }

            @Override
            public void onLogoutSuccess() {
                //退出登录成功
                uid = null;
                // uid was cleared just above, so the role and pay buttons stay locked until the
                // next login succeeds; login is then started again right away.
                tvTip.setText("SDK用户登出成功，请重新登录");
                btnLogin.setEnabled(true);

                //随时可调用登录操作
                sdkInstance.login(MainActivity.this);

            }

            // uid is left as it was, so the buttons still treat the user as logged in.
            @Override
            public void onLogoutFail(int code, String msg) {
                //可以重新登出
                tvTip.setText("SDK用户登出失败，请重新登出");
            }
        });
    }




    //控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ch_bind_ll_view2://登录
                sdkInstance.login(this);
                break;
            case R.id.chronometer://切换用户
                if(uid != null&&!uid.isEmpty()){
                    // Logout and login are issued back to back; their results come back through
                    // the callbacks registered in initSDK.
                    sdkInstance.logout(this);
                    sdkInstance.login(this);
                }
                break;
            case R.id.check_pay_tv://退出登录
                if(uid != null&&!uid.isEmpty()){
                    sdkInstance.logout(this);
                }
                break;

            case R.id.ch_bind_ll_view1://选择角色
                if(uid != null&&!uid.isEmpty()){
                    Map<String, Object> map = new HashMap<>();
                    map.put("gameServerId", "区服ID");//区服id
                    map.put("gameServerName", "区服名称");//区服名称
                    map.put("gameRoleId", "角色ID");//角色ID
                    map.put("gameRoleName", "角色名字");//角色名称
                    // levelCount is sent as the digit string "30", which parses as an integer.
                    map.put("levelCount", "30");//角色等级
                    map.put("gold", "3000");//游戏币
                    map.put("vipLevel", "VIP等级");//VIP等级
                    map.put("gender", "1");//性别（1：男 0：女）
                    map.put("power", "10000");//角色战力
                    map.put("part_id", "帮会ID");//帮会ID
                    map.put("part_name", "帮会名称");//帮会名称
                    map.put("part_leader_id", "帮会会长ID");//帮会会长id
                    map.put("part_leader_name", "帮会会长名字");
                    map.put("profession_id", "职业ID");//角色职业id
                    map.put("profession_name", "职业名称");//职业名称

                    // Goes through MellaRelSDK. RCPlugin receives it only as one of the SDK's
                    // analytic plugins.
                    sdkInstance.trackEvent("levelAchieved",map);
                    tvTip.setText("上传等级升级信息");
                }
                break;
            case R.id.cancel_action://创建角色
                if(uid != null&&!uid.isEmpty()){
                    // Role creation goes through updateRoleInfo with an RCRoleInfo object rather
                    // than through a trackEvent map.
                    updateRoleInfo();
                    tvTip.setText("上传创建角色信息");
                }
                break;
            case R.id.changePwdReal: //角色登录游戏
                if(uid != null&&!uid.isEmpty()){
                    Map<String, Object> map = new HashMap<>();
                    map.put("gameServerId", "区服ID");//区服id
                    map.put("gameServerName", "区服名称");//区服名称
                    map.put("gameRoleId", "角色ID");//角色ID
                    map.put("gameRoleName", "角色名字");//角色名称
                    // Unlike the level button, levelCount here is placeholder text, not digits.
                    map.put("levelCount", "角色等级");//角色等级
                    map.put("gold", "3000");//游戏币
                    map.put("vipLevel", "VIP等级");//VIP等级
                    map.put("gender", "1");//性别（1：男 0：女）
                    map.put("power", "10000");//角色战力
                    map.put("part_id", "帮会ID");//帮会ID
                    map.put("part_name", "帮会名称");//帮会名称
                    map.put("part_leader_id", "帮会会长ID");//帮会会长id
                    map.put("part_leader_name", "帮会会长名字");
                    map.put("profession_id", "职业ID");//角色职业id
                    map.put("profession_name", "职业名称");//职业名称

                    // Sent as enterGame with the same keys as the level map.
                    sdkInstance.trackEvent("enterGame",map);
                    tvTip.setText("上传角色登录游戏信息");
                }

                break;
            case R.id.checkbox: //调起支付
                if(uid != null&&!uid.isEmpty()){
                    RCOrderInfo orderInfo = new RCOrderInfo();
                    //商品名称
                    orderInfo.setProductName("100个元宝");
                    //商品描述
                    orderInfo.setProductDesc("充值1.00获得100个元宝");
                    //商品金额 单位：rmb 元 传1 额度为1元
                    orderInfo.setPayMoney("6");
                    //支付订单号
                    String cpOrderId = getRandomTradeNo();

                    // cpOrderId lives only in orderInfo; the payment callbacks report the orderId
                    // passed to them, not this value.
                    orderInfo.setCpOrderId(cpOrderId);
                    // 透传CP参数
                    orderInfo.setExtraParams("扩展参数");
                    // 服务器名称
                    orderInfo.setServerName("区服名称");
                    // 角色名称
                    orderInfo.setRoleName("角色名称");
                    //后台运营系统生成的商品ID，非CP商品ID
                    orderInfo.setProdectId("10A");

                    orderInfo.setCpServerId("区服ID");

                    orderInfo.setRoleId("角色ID");

                    orderInfo.setVipLv("vip等级");

                    orderInfo.setLevel("30");

                    // Payment results only reach the log; tvTip is not changed on success or
                    // failure.
                    sdkInstance.pay(this, orderInfo, new RCPaymentCallback() {
                        @Override
                        public void onCreateOrderSuccess(String orderId) {
                            Log.i(TAG,"onCreateOrderSuccess:"+orderId);
                        }

                        @Override
                        public void onPaySuccess(String orderId) {
                            Log.i(TAG,"onPaySuccess:"+orderId);
                        }

                        @Override
                        public void onPayFailed(String code, String msg) {
                            Log.i(TAG,"onPayFailed:"+code+",errorMsg:"+msg);
                        }
                    });
                }

                break;


        }
    }

    //手动上报数据，测试接口
    public void updateRoleInfo() {
        // Every field is a fixed placeholder, and isEnterGame is passed as true.
        RCRoleInfo rcRoleInfo = new RCRoleInfo();
        rcRoleInfo.setGameServerId("区服ID");
        rcRoleInfo.setGameServerName("区服名称");
        rcRoleInfo.setRoleId("角色ID");
        rcRoleInfo.setRoleName("角色名字");
        rcRoleInfo.setRoleLevel("角色等级");//角色等级
        rcRoleInfo.setGold("3000");//游戏币
        rcRoleInfo.setVipLevel("VIP等级");//VIP等级
        rcRoleInfo.setGender(1);//性别（1：男 0：女）
        rcRoleInfo.setPower("1800");//角色战力
        rcRoleInfo.setPartyId("帮会ID");//帮会ID
        rcRoleInfo.setPartyName("帮会名称");//帮会名称
        rcRoleInfo.setPartyLeaderID("帮会会长ID");//帮会会长id
        rcRoleInfo.setPartyLeaderName("帮会会长名称");
        rcRoleInfo.setProfessionID("12");//角色职业id
        rcRoleInfo.setProfessionName("职业名称");
        MellaRelSDK.getInstance().updateRoleInfo(true,rcRoleInfo);
    }




    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method calls super first and then hands the same event to the SDK.
        sdkInstance.onStart(this);
        RGameLog.i("aaaaaa","onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInstance.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkInstance.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInstance.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent and onActivityResult pass their arguments on unchanged, so the SDK sees the
        // intents and results delivered to this activity.
        sdkInstance.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkInstance.onActivityResult(requestCode,resultCode,data);
    }



    //退出游戏
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; repeats from holding the key, and all other
        // keys, go to the default handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            sdkInstance.exit(this, new RCExitCallback() {
                @Override
                public void onExitSuccess() {
                    //无渠道 直接销毁
                    MainActivity.this.finish();
                    // finish alone would leave the process running; killProcess ends it right
                    // after.
                    Process.killProcess(Process.myPid());
                }

                // On exit failure nothing happens, and the back press stays consumed by the return
                // true below.
                @Override
                public void onExitFail(int code, String msg) {
                }
            });
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private String getRandomTradeNo() {
        Random random = new Random();
        // nextInt(99999999) yields 0 to 99999998 with no padding, so ids vary in length, for
        // example "42" or "31415926", and two orders can get the same id.
        return "" + random.nextInt(99999999);
    }

}
