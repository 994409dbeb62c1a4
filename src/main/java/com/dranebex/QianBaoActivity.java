/*
 * Shows a two-page wallet screen in a ViewPager, where page 0 holds a WithdrawalsWalletActivity
 * fragment and page 1 a RechargeWalletActivity fragment, both built by init_fragment and handed to
 * Adapter. onCreate must run init_View and init_fragment before building the adapter, because the
 * listeners and the adapter use the fields these two methods fill. Tab clicks and page swipes both
 * restyle the two tabs, so the highlighted tab follows the visible page. A back row finishes the
 * screen, and a right-hand button opens YaolockTwoActivity.
 */
package com.dranebex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.adapter.Adapter;

import java.util.ArrayList;
import java.util.List;

//这是钱包的Activity
public class QianBaoActivity extends FragmentActivity {


    private ViewPager pager;
    private LinearLayout tixian, chongzhi;
    private TextView tv_withdrawals, tv_recharge;
    private ImageView iv_withfrawls, iv_recharge;
    private Adapter adapter;
    private LinearLayout mBack;
    private TextView mtitle;
    private Button zhangdan;
    private List<Fragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title must come before setContentView, because window features cannot be
        // requested once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_qian_bao);
        YaolockApplication.getInstance().addActivity(this);


        init_View();
        init_fragment();
        // Built after init_fragment so the list passed in already holds both pages, and the list
        // order fixes the page indices.
        adapter = new Adapter(getSupportFragmentManager(), fragments);

        // The listener is attached before the current item is set, so selecting page 1 below fires
        // onPageSelected and restyles the tabs.
        pager.setOnPageChangeListener(onPageChangeListener);
        pager.setAdapter(adapter);
        /**
         * 如果要去充值的话，这里就去充值界面
         *
         */
        if ("1".equals(getIntent().getStringExtra("xijintype"))) {
            // Reached when the xijintype extra is "1", which opens the recharge page; a missing
            // extra gives null, and "1".equals(null) is false, so page 0 is the default.
            pager.setCurrentItem(1);
        } else {
            // Page 0 is already current on a fresh pager, so onPageSelected does not fire here and
            // the withdrawals tab keeps the highlight set in init_View.
            pager.setCurrentItem(0);
        }

    }

    /**
     * Must run after setContentView, or findViewById finds nothing; it highlights the withdrawals
     * tab up front to match the default page 0.
     */
    public void init_View() {
        pager = (ViewPager) findViewById(R.id.content_wallet);
        tixian = (LinearLayout) findViewById(R.id.Withdrawals_wallet);
        chongzhi = (LinearLayout) findViewById(R.id.Recharge_wallet);
        tv_withdrawals = (TextView) findViewById(R.id.tv_withdrawals_n);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge_n);
        iv_withfrawls = (ImageView) findViewById(R.id.iv_withdrawals_n);
        iv_recharge = (ImageView) findViewById(R.id.iv_recharge_n);
        zhangdan = (Button) findViewById(R.id.bt_right_4);
        mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
        mtitle = (TextView) findViewById(R.id.tv_title_4);

        zhangdan.setVisibility(View.VISIBLE);
        zhangdan.setText("账单");
        tixian.setOnClickListener(onClickListener);
        chongzhi.setOnClickListener(onClickListener);
        mBack.setOnClickListener(onClickListener);
        zhangdan.setOnClickListener(onClickListener);
        mtitle.setText("现金");
        tv_withdrawals.setTextColor(0xFFFC9800);
        iv_withfrawls.setImageResource(R.drawable.bg_dht_n);


    }

    /**
     * Order matters: index 0 is withdrawals and index 1 is recharge, which matches the
     * setCurrentItem values used by onCreate and the tab clicks, and the positions handled in
     * onPageSelected.
     */
    public void init_fragment() {
        fragments = new ArrayList<Fragment>();

        WithdrawalsWalletActivity withdrawalsFragment = new WithdrawalsWalletActivity();
        RechargeWalletActivity rechargeFragment = new RechargeWalletActivity();
        fragments.add(withdrawalsFragment);
        fragments.add(rechargeFragment);


    }

    /**
     * One listener serves all four clickable views and dispatches on view id; clicks from any
     * other id are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Withdrawals_wallet:
                    tv_recharge.setTextColor(0xFF6D6D6D);

                    iv_recharge.setImageResource(R.drawable.bg_dht_p);

                    tv_withdrawals.setTextColor(0xFFFC9800);

                    iv_withfrawls.setImageResource(R.drawable.bg_dht_n);
                    // When this actually changes the page, onPageSelected also runs and reapplies
                    // the same styling, so the tabs stay consistent either way.
                    pager.setCurrentItem(0);
                    break;
                case R.id.Recharge_wallet:
                    tv_withdrawals.setTextColor(0xFF6D6D6D);

                    iv_withfrawls.setImageResource(R.drawable.bg_dht_p);

                    tv_recharge.setTextColor(0xFFFC9800);

                    iv_recharge.setImageResource(R.drawable.bg_dht_n);
                    pager.setCurrentItem(1);
                    break;
                case R.id.tv_back_t4:
                    finish();
                    break;
                case R.id.bt_right_4:
                    startActivity(new Intent(QianBaoActivity.this, YaolockTwoActivity.class));
                    break;

            }
        }
    };
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets both tabs to the grey inactive style first, and the switch then highlights
            // only the tab for the selected position; any position other than 0 or 1 leaves both
            // grey.
            tv_withdrawals.setTextColor(0xFF6D6D6D);
            tv_recharge.setTextColor(0xFF6D6D6D);


            iv_recharge.setImageResource(R.drawable.bg_dht_p);

            iv_withfrawls.setImageResource(R.drawable.bg_dht_p);
            switch (position) {
                case 0:
                    tv_withdrawals.setTextColor(0xFFFC9800);
                    iv_withfrawls.setImageResource(R.drawable.bg_dht_n);
                    break;
                case 1:
                    tv_recharge.setTextColor(0xFFFC9800);
                    iv_recharge.setImageResource(R.drawable.bg_dht_n);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


}
