/*
 * Logs a user in with an account and password, or sends them on to registration or password
 * recovery. A login click validates the two fields and the network, then a background thread posts
 * the signed credentials and parses the JSON reply. The thread reports to the main-thread Handler
 * as message 531 (success) or 532 (failure). It leaves the text to show in msg1 and the profile
 * values in fields. On success the handler copies the account, password and profile values into
 * Common, saves them, and replaces this screen with YaolockActivity.
 */
package com.dranebex.setting;

import android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dranebex.YaolockActivity;
import com.dranebex.YaolockApplication;
import com.dranebex.httputil.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    private EditText phone;
    private EditText pwd;
    private Button mlogin;
    private Button mRegister;
    private Button mForGetPwd;
    private LinearLayout mBack;
    private TextView mTitle;
    private ImageView mEt_null;
    R.string stringRes;
    /**
     * The login thread writes this before it sends a message, and the handler reads it to build
     * the failure toast.
     */
    String msg1;

    /**
     * These hold the profile values from a successful reply until message 531 copies them into
     * Common.
     */
    private String img;
    private String agent_id;
    private String level;
    private String member_time;
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(com.dranebex.R.layout.activity_main);
        YaolockApplication.getInstance().addActivity(MainActivity.this);
        Common.getUserInfo(this);
        intview();
    }


    private void intview() {

        phone = (EditText) findViewById(com.dranebex.R.id.et_loginphone);
        pwd = (EditText) findViewById(com.dranebex.R.id.et_loginpwd);
        mlogin = (Button) findViewById(com.dranebex.R.id.btn_login);
        mRegister = (Button) findViewById(com.dranebex.R.id.bt_login_backreg);
        mForGetPwd = (Button) findViewById(com.dranebex.R.id.bt_login_forgetpwd);
        mEt_null = (ImageView) findViewById(com.dranebex.R.id.et_null);
        mBack = (LinearLayout) findViewById(com.dranebex.R.id.tv_back_t4);
        mTitle = (TextView) findViewById(com.dranebex.R.id.tv_title_4);

        mTitle.setText("登录");
        // The login screen offers no back action; INVISIBLE hides the button but, unlike GONE,
        // keeps its layout space.
        mBack.setVisibility(View.INVISIBLE);

        mlogin.setOnClickListener(this);

        mEt_null.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForGetPwd.setOnClickListener(this);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the phone field: it is visible while the field has at
                // least one character and gone when it is empty, and before the first edit its
                // state comes from the layout.
                if (s.length() > 0) {
                    mEt_null.setVisibility(View.VISIBLE);
                } else {
                    mEt_null.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dranebex.R.id.et_null:
                // Clearing the text triggers afterTextChanged with length 0, which hides this icon
                // again.
                phone.setText("");
                break;
            case com.dranebex.R.id.bt_login_forgetpwd:
                startActivity(new Intent(this, YanzhengphoneActivity.class));
                break;
            case com.dranebex.R.id.btn_login:
                BangDing();
                break;
            case com.dranebex.R.id.bt_login_backreg:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }


    private void BangDing() {
        // The checks stop at the first failure in this order: empty account, empty password, then
        // Common.isConnNetWork not returning 3; each failure shows a short toast and sends
        // nothing.
        if (phone.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (pwd.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (Common.isConnNetWork(this) != 3) {
            Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
        } else {
            final String url = Common.Login();
            // Common.sign is set from the account, the password and Common.mLoginKey before the
            // thread calls Common.get32MD5Str() for the sign parameter.
            Common.sign = phone.getText().toString() + pwd.getText().toString() + Common.mLoginKey;
            // doPost returns the reply directly, so the network wait happens on this thread;
            // results go back through the handler because views must be touched on the main
            // thread.
            new Thread() {
                @Override
                public void run() {

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("username", phone.getText().toString());
                    map.put("password", pwd.getText().toString());
                    map.put("sign", Common.get32MD5Str());
                    // A null reply is handled the same way as a network failure: fixed text and
                    // message 532.
                    String info = HttpUtil.doPost(url, map);
                    if (info != null) {
                        Log.e("ifno+++登录", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            String state = jsonObject.getString("status");
                            msg1 = jsonObject.getString("info");
                            // On status "1" the reply must also carry data, img, level and
                            // member_time; if any of them is missing, getString throws and the
                            // catch turns the attempt into a failure message.
                            if (state.equals("1")) {
                                agent_id = jsonObject.getString("data");
                                img = jsonObject.getString("img");
                                level = jsonObject.getString("level");
                                member_time = jsonObject.getString("member_time");
                                handler.sendEmptyMessage(531);
                            } else {
                                handler.sendEmptyMessage(532);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg1 = "网络无连接";
                            handler.sendEmptyMessage(532);
                        }
                    } else {
                        msg1 = "网络无连接";
                        handler.sendEmptyMessage(532);
                    }
                }
            }.start();
        }
    }


    /**
     * The handler is created as a field on the main thread, so it runs on the main Looper and may
     * touch views and start activities; 531 means logged in and 532 means show msg1.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 531) {
                Common.iMyphoneNumber = phone.getText().toString();
                Common.iMyphonePwd = pwd.getText().toString();
                // Concatenation turns a null level into the text "null" rather than storing null,
                // while a level of "2" stays "2".
                Common.viptypestemp = level + "";
                Common.headurl = img;
                Common.agent_id = agent_id;
                Log.e("Common.viptypestemp", Common.viptypestemp);
                // User info is saved before YaolockActivity starts, and finish removes the login
                // screen so Back from the next screen does not return here.
                Common.saveUserInfo(MainActivity.this);
                startActivity(new Intent(MainActivity.this, YaolockActivity.class));
                finish();
            } else if (msg.what == 532) {
                // The failure toast shows msg1, which is either the server's info text or the
                // fixed no-network text set by the thread.
                Toast.makeText(MainActivity.this, msg1, 3000).show();
            }
        }
    };
}
