/*
 * Lets the user set a new password by posting it to the reset-password endpoint through the xUtils
 * HTTP client, along with the account and code already held in Common's static fields. A click on
 * the confirm button runs the local checks in panduan, which then calls ccmm to build and send the
 * signed request. The asynchronous callback writes the server's message into msg1. On a status of
 * "1" it also swaps the first panel for the second, whose button returns to the login screen. The
 * toast shown at the end of every request reads msg1, so the callback methods share that field as
 * state.
 */
package com.dranebex.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.Common;
import com.dranebex.R;
import com.dranebex.YaolockApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetpwdActivity extends Activity implements View.OnClickListener {

    private LinearLayout mBack;
    private TextView mTitle;

    private Button mBackLogin;
    private Button mQuding;
    private EditText mNewPwd;
    /**
     * These panels are swapped after a successful reset: ccmm_ll_1 is set GONE and ccmm_ll_2
     * VISIBLE, and their visibility before that comes from the layout.
     */
    private LinearLayout mCcmm_1;
    private LinearLayout mCcmm_2;
    /**
     * This holds the last message to show; onError or the server's info field in onSuccess sets
     * it, and onFinished reads it.
     */
    private String msg1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_forgetpwd);
        YaolockApplication.getInstance().addActivity(ForgetpwdActivity.this);
        InitView();
    }

    private void InitView() {
        mBack = (LinearLayout) findViewById(R.id.tv_back_t5);
        mTitle = (TextView) findViewById(R.id.tv_title_5);

        mCcmm_1 = (LinearLayout) findViewById(R.id.ccmm_ll_1);
        mCcmm_2 = (LinearLayout) findViewById(R.id.ccmm_ll_2);
        mNewPwd = (EditText) findViewById(R.id.ccmm_et_newpwd);

        mQuding = (Button) findViewById(R.id.ccmm_bt_queding);
        mBackLogin = (Button) findViewById(R.id.ccmm_bt_backlogin);

        mTitle.setText("重置密码");
        mBack.setOnClickListener(this);

        mQuding.setOnClickListener(this);
        mBackLogin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_t5:
                finish();
                break;

            case R.id.ccmm_bt_queding:
                panduan();
                break;

            // This starts a fresh MainActivity and finishes this screen, so Back does not return
            // to the reset form.
            case R.id.ccmm_bt_backlogin:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;


        }
    }

    private void panduan() {
        // The checks stop at the first failure: the request is sent only when Common.isConnNetWork
        // returns 3 and the new-password field is not empty, and text made only of spaces counts
        // as not empty.
        if (Common.isConnNetWork(this) != 3) {
            Toast.makeText(this, R.string.noNetWork, 3000).show();
        } else if (mNewPwd.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入新密码", 3000).show();
        } else {
            ccmm();
        }
    }




    private void ccmm() {
        String url = Common.reset_password();
        // Common.sign is set from the account and Common.mChaXunKey before Common.get32MD5Str() is
        // called below for the sign parameter, so this assignment must stay ahead of that call.
        Common.sign = Common.tel + Common.mChaXunKey;
        RequestParams params = new RequestParams(url);
        // Only the password comes from this screen; the account and the code are read from Common,
        // so they must already be filled in when this request is sent.
        params.addParameter("mer_name", Common.tel);
        params.addParameter("password", mNewPwd.getText().toString());
        params.addParameter("code", Common.yzm1);
        params.addParameter("sign", Common.get32MD5Str());

        x.http().post(params, new Callback.CommonCallback<String>() {

            private String result = null;
            private boolean hasError = false;

            public boolean onCache(String cachedResult) {
                this.result = cachedResult;
                return false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport failure replaces msg1 with the no-network text, and the toast
                // itself is left to onFinished.
                msg1 = getString(R.string.noNetWork);
            }

            @Override
            public void onFinished() {
                // This runs after onSuccess or onError, so a single toast reports whichever
                // message those methods last stored.
                Toast.makeText(ForgetpwdActivity.this, msg1, 3000).show();
            }

            @Override
            public void onSuccess(String result) {

                if (result != null) {
                    Log.e("result", result);

                    try {
                        // getString throws if status or info is missing, and the catch below only
                        // prints the trace, leaving msg1 unchanged and the form still visible.
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        msg1 = jsonObject.getString("info");
                        // Only a status of exactly "1" counts as success; any other value keeps
                        // the form in place and just shows the server's info text.
                        if ("1".equals(status)) {
                            mTitle.setText("重置成功");
                            mCcmm_1.setVisibility(View.GONE);
                            mCcmm_2.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }


        });


    }
}
