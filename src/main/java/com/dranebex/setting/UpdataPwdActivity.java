/*
 * Changes the password of the logged-in account. The submit click checks the network first, then
 * edit_password validates the three fields locally. That includes comparing the old password with
 * the copy kept in Common.iMyphonePwd, before a worker thread posts the signed change request. The
 * outcome comes back to the main-thread Handler as 532 (changed) or 533 (failed), with the text to
 * show in msg1. On success the stored password is updated and saved before the screen closes.
 */
package com.dranebex.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dranebex.httputil.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPwdActivity extends Activity implements View.OnClickListener {

    private TextView mTitle;
    private LinearLayout mBack;
    private EditText mOlderPwd;
    private EditText mNewPwd;
    private EditText mQuerenPwd;
    private Button mTijiao;
    /**
     * The worker thread sets this before it sends a message, and the handler reads it for the
     * toast.
     */
    private String msg1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_updata_pwd);
        YaolockApplication.getInstance().addActivity(UpdataPwdActivity.this);
        InitView();
    }

    private void InitView() {
        mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
        mTitle = (TextView) findViewById(R.id.tv_title_4);
        mOlderPwd = (EditText) findViewById(R.id.pwd_et_olderpwd);
        mNewPwd = (EditText) findViewById(R.id.pwd_et_newpwd);
        mQuerenPwd = (EditText) findViewById(R.id.pwd_et_querenpwd);
        mTijiao = (Button) findViewById(R.id.pwd_bt_tijao);

        mTitle.setText("修改密码");

        mBack.setOnClickListener(this);
        mTijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_t4:
                finish();
                break;
            case R.id.pwd_bt_tijao:
                // The network check runs before any field check, so with no connection the form is
                // never validated.
                if (Common.isConnNetWork(UpdataPwdActivity.this) != 3) {
                    Toast.makeText(UpdataPwdActivity.this, R.string.noNetWork, 3000).show();
                } else {
                    edit_password();
                }
        }
    }

    private void edit_password() {

        // The checks stop at the first failure. The old password is compared locally with
        // Common.iMyphonePwd, so a mismatch never reaches the server. The new and confirm values
        // must match exactly, so "abc1" and "abc1 " are rejected as different.
        if (mOlderPwd.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入原密码", 3000).show();
        } else if (!(mOlderPwd.getText().toString()).equals(Common.iMyphonePwd)) {
            Toast.makeText(this, "原密码输入错误", 3000).show();
        } else if (mNewPwd.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入新密码", 3000).show();
        } else if (mQuerenPwd.getText().toString().length() == 0) {
            Toast.makeText(this, "请再次确认密码", 3000).show();
        } else if (!(mNewPwd.getText().toString()).equals(mQuerenPwd.getText().toString())) {
            Toast.makeText(this, "两次密码不一致", 3000).show();
        } else {
            final String url = Common.edit_password();
            // Common.sign here is built from Common.agent_id and Common.mChaXunKey rather than
            // from any password, and it is set before the thread calls Common.get32MD5Str().
            Common.sign = Common.agent_id + Common.mChaXunKey;
            new Thread() {
                @Override
                public void run() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("agent_id", Common.agent_id);
                    map.put("old_password", mOlderPwd.getText().toString());
                    map.put("password", mNewPwd.getText().toString());
                    // The new password and its confirmation are both sent, along with the old one
                    // and the account's agent_id.
                    map.put("repassword", mQuerenPwd.getText().toString());
                    map.put("sign", Common.get32MD5Str());
                    String info = HttpUtil.doPost(url, map);
                    if (info != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            String status = jsonObject.getString("status");
                            msg1 = jsonObject.getString("info");
                            // Only status "1" counts as success; any other status, a parse error
                            // or a null reply ends in 533 with msg1 as the text.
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
    }


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 532) {
                // Updating and saving Common.iMyphonePwd keeps the local old-password check in
                // step, so a later change on this screen must start from the new password.
                Common.iMyphonePwd = mNewPwd.getText().toString();
                Common.saveUserInfo(UpdataPwdActivity.this);
                Toast.makeText(UpdataPwdActivity.this, msg1, 3000).show();
                finish();
            } else if (msg.what == 533) {
                Toast.makeText(UpdataPwdActivity.this, msg1, 3000).show();
            }
        }
    };
}
