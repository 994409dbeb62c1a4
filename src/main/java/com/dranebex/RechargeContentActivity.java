/*
 * Shows a simple recharge screen whose only behaviour is a visible back row that finishes the
 * activity. The activity acts as its own click listener for that row.
 */
package com.dranebex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RechargeContentActivity extends Activity  implements View.OnClickListener{
    private LinearLayout mBack;
    private TextView title;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because window features cannot be requested after the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_recharge_content);
        YaolockApplication.getInstance().addActivity(this);
        mBack = (LinearLayout)findViewById(R.id.tv_back_n);
        title = (TextView)findViewById(R.id.tv_title);
        title.setText("充值");

        // The back row is made visible explicitly, since its state in the shared layout is not
        // assumed here.
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the back row id is handled; clicks from any other view fall through the switch with
        // no effect.
        switch (v.getId()) {
            case R.id.tv_back_n:
                finish();
                break;

        }
    }
}
