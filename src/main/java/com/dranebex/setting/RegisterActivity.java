/*
 * Registers a new account in two server calls: one sends a verification code to the typed phone
 * number, and the other sets the login password using that code. Both buttons go through netWork,
 * which reads typestemps to choose the checks and the request. Each request runs on its own
 * thread, stores the text to show in msg1, and reports to the main-thread Handler with 532 (code
 * sent), 533 (any failure) or 534 (registered). Registration also needs the agreement toggle on,
 * and on success it saves the account in Common and moves on to MyUserinfoActivity.
 */
package com.dranebex.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.Common;
import com.dranebex.MyUserinfoActivity;
import com.dranebex.R;
import com.dranebex.YaolockApplication;
import com.dranebex.httputil.HttpUtil;
import com.dranebex.httputil.TimeCountUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {


    private LinearLayout mBack;
    private TextView mTitle;

    private EditText mPhone;
    private EditText mEtYzm;
    private EditText mEtPwd;
    private Button mBtYzm;
    private Button mBtReg;
    private Button mBackLogin;
    private LinearLayout mAgree;
    private ImageView mIvAgree;
    private TextView mXieyi;
    /**
     * This holds the agreement state as the string "0" (off, the start value) or "1" (on);
     * clicking the agreement row flips it and swaps the checkbox image.
     */
    private String CheckBox = "0";
    private String msg1;
    /**
     * This records which action netWork serves: 1 for requesting a code and 2 for registering; the
     * click handler sets it just before calling netWork.
     */
    private int typestemps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_register);
        YaolockApplication.getInstance().addActivity(RegisterActivity.this);
        InitView();
    }


    private void InitView() {

        mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
        mTitle = (TextView) findViewById(R.id.tv_title_4);

        mPhone = (EditText) findViewById(R.id.et_reg_phone);
        mEtYzm = (EditText) findViewById(R.id.et_reg_yzm);
        mEtPwd = (EditText) findViewById(R.id.et_reg_pwd);
        mBtYzm = (Button) findViewById(R.id.bt_reg_yzm);
        mBtReg = (Button) findViewById(R.id.btn_reg);
        mBackLogin = (Button) findViewById(R.id.bt_reg_backlogin);

        mAgree = (LinearLayout) findViewById(R.id.ll_reg_agree);
        mIvAgree = (ImageView) findViewById(R.id.iv_reg_agree);
        mXieyi = (TextView) findViewById(R.id.tv_reg_xieyi);

        mTitle.setText("注册");

        /**事件监听*/
        mBack.setOnClickListener(this);
        mBtReg.setOnClickListener(this);
        mBtYzm.setOnClickListener(this);
        mBackLogin.setOnClickListener(this);
        mAgree.setOnClickListener(this);
        mXieyi.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_t4:
            // Both the title-bar back and the back-to-login button simply close this screen.
            case R.id.bt_reg_backlogin:
                finish();
                break;
            case R.id.bt_reg_yzm:
                typestemps = 1;
                netWork();
                break;
            case R.id.btn_reg:
                typestemps = 2;
                netWork();
                break;
            case R.id.ll_reg_agree:
                if ("0".equals(CheckBox)) {
                    CheckBox = "1";
                    mIvAgree.setBackgroundResource(R.drawable.kj_checkbox_p);
                } else if ("1".equals(CheckBox)) {
                    CheckBox = "0";
                    mIvAgree.setBackgroundResource(R.drawable.kj_checkbox_n);
                }
                break;

            case R.id.tv_reg_xieyi:
                startActivity(new Intent(this, XieYiActivity.class));
                break;
        }
    }


    private void netWork() {

        // The checks stop at the first failure. The phone must be exactly 11 characters, so a
        // 10-character entry such as "1380013800" or a 12-character one is rejected. The code and
        // password fields are checked only for typestemps 2, so a code can be requested while they
        // are empty.
        if (Common.isConnNetWork(this) != 3) {
            Toast.makeText(this, R.string.noNetWork, 3000).show();
        } else if (mPhone.getText().toString().length() != 11) {
            Toast.makeText(this, R.string.noPhone, 3000).show();
        } else if (typestemps == 2 && mEtYzm.getText().toString().length() == 0) {
            Toast.makeText(this, R.string.noCode, 3000).show();
        } else if (typestemps == 2 && mEtPwd.getText().toString().length() == 0) {
            Toast.makeText(this, R.string.noPwd, 3000).show();
        } else {
            // typestemps is either 1 or 2 here, so exactly one request is sent.
            if (typestemps == 1) {
                registerYzm();
            }
            if (typestemps == 2) {
                Register();
            }
        }
    }


    private void registerYzm() {
        final String url = Common.register();
        // Common.sign is set from the phone and Common.mChaXunKey before the thread calls
        // Common.get32MD5Str() for the sign parameter; Register below uses the same combination.
        Common.sign = mPhone.getText().toString() + Common.mChaXunKey;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("mer_name", mPhone.getText().toString());
                map.put("sign", Common.get32MD5Str());
                String info = HttpUtil.doPost(url, map);
                if (info != null) {
                    Log.e("---12345", info);
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        String status = jsonObject.getString("status");
                        msg1 = jsonObject.getString("info");
                        // Only status "1" counts as success and leads to 532, which also starts
                        // the button countdown. Every other status, a parse error or a null reply
                        // goes to 533, which only shows msg1.
                        if ("1".equals(status)) {
                            handler.sendEmptyMessage(532);
                        } else {
                            handler.sendEmptyMessage(533);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg1 = getString(R.string.noNetWork);
                        handler.sendEmptyMessage(533);
                    }
                } else {
                    msg1 = getString(R.string.noNetWork);
                    handler.sendEmptyMessage(533);
                }
            }
        }.start();
    }

    private void Register() {

        // The agreement is checked here, after netWork's field checks pass, so with everything
        // else valid an unchecked box shows this toast and sends nothing.
        if (CheckBox.equals("0")) {
            Toast.makeText(this, "您还没有同意以上协议", 3000).show();
        } else {
            final String url = Common.set_password();
            Common.sign = mPhone.getText().toString() + Common.mChaXunKey;
            new Thread() {
                @Override
                public void run() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("mer_name", mPhone.getText().toString());
                    // The password is sent as login_password, together with the code the user
                    // typed in mEtYzm.
                    map.put("login_password", mEtPwd.getText().toString());
                    map.put("code", mEtYzm.getText().toString());
                    map.put("sign", Common.get32MD5Str());
                    String info = HttpUtil.doPost(url, map);
                    if (info != null) {
                        Log.e("info", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            String status = jsonObject.getString("status");
                            msg1 = jsonObject.getString("info");
                            if ("1".equals(status)) {
                                // On success the returned data becomes Common.agent_id, and the
                                // account and password are saved from this worker thread before
                                // 534 is sent, so they are stored by the time MyUserinfoActivity
                                // starts.
                                Common.agent_id = jsonObject.getString("data");
                                Common.iMyphoneNumber = mPhone.getText().toString();
                                Common.iMyphonePwd = mEtPwd.getText().toString();
                                Common.saveUserInfo(RegisterActivity.this);
                                handler.sendEmptyMessage(534);
                            } else {
                                handler.sendEmptyMessage(533);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg1 = getString(R.string.noNetWork);
                            handler.sendEmptyMessage(533);
                        }
                    } else {
                        msg1 = getString(R.string.noNetWork);
                        handler.sendEmptyMessage(533);
                    }
                }
            }.start();
        }

    }


    /**
     * The handler is created as a field on the main thread, so messages from the worker threads
     * are handled on the main Looper. These codes belong to this screen only; in MainActivity, 532
     * means failure instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 532) {
                // Each successful code request starts a new TimeCountUtil on the code button with
                // 60000 and 1000.
                new TimeCountUtil(mBtYzm, 60000, 1000).start();
                Toast.makeText(RegisterActivity.this, msg1, 3000).show();
            } else if (msg.what == 533) {
                Toast.makeText(RegisterActivity.this, msg1, 3000).show();
            } else if (msg.what == 534) {
                Toast.makeText(RegisterActivity.this, msg1, 3000).show();
                // After registering, the user goes on to MyUserinfoActivity, and this screen is
                // finished so Back does not return to the form.
                startActivity(new Intent(RegisterActivity.this, MyUserinfoActivity.class));
                finish();
            }
        }
    };
}
