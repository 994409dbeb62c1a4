/*
 * Backs the home data screen. onCreateView binds the views and then, if the network check passes,
 * starts two background POST requests: one for the account summary and one for the merchant's
 * published activity and album. Each worker thread writes its parsed values into this fragment's
 * fields and into static fields of Common and ChunaZhi. It then posts a numbered message to
 * handler, which updates the views on the main thread. The two requests run at the same time, so
 * their messages can arrive in either order. A "nothing published" reply triggers a third request
 * for goods, and the share buttons open a panel whose SSO results return through onActivityResult.
 */
package com.dranebex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;
import com.dranebex.tool.Share;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The fragment is its own click listener. Every view registered in intview is routed to onClick
 * and told apart by its view id.
 */
public class DataActivity extends Fragment implements android.view.View.OnClickListener {
    /**
     * Written from the reply's wx_cost key by getDate's worker thread and shown in mTvHuafei on
     * message 8500. Because it is static, the last value outlives this fragment instance.
     */
    public static String wx_cost;
    String shangpinid;
    private ImageView mIvHuodongAdd;
    private ImageView mIvHuodongHuaCe;
    private LinearLayout mll_Huodong_have, iv_xiugai, iv_zhaunfa;
    private ImageView mTouxiang;
    private TextView mTitle, mContent;

    private LinearLayout mLlxjye, mLlhffz, mLlxyz, mGiftShezhi, mShopShezhi;
    private TextView mTvxianjin, mTvHuafei, mTvXYzhi;
    private ImageView mJinggao;
    private View view;

    /**
     * Filled from the "data" object by getactivity when status_type is "0" or "1". starttime and
     * endtime end up holding the results of Common.shijian(), not the raw reply values.
     */
    private String id, pack_img, title, desc, starttime, endtime, pack_type, lstatus, lurl;
    // ---画册
    private String HBid, HBpack_img, HBtitle, HBdesc, HBstarttime, HBendtime, HBpack_type, HBlstatus, HBlurl;

    /**
     * Copied as strings from the home reply's "data" object by getDate's worker thread.
     */
    private String integral_pay, integral_incom, usercount, usernum, packcount, packnum, drawcount, order_sum;
    /**
     * Read by handler on message 8500. They stay null until the home reply has been parsed.
     */
    private String balance, is_alarm;
    /**
     * luck is also handed to ChunaZhi.XYZ when its row is clicked, so a click before the reply
     * arrives passes null.
     */
    private String level, luck;

    /**
     * A new Share is built on each share() call. onActivityResult reads this field to reach its
     * SSO handler.
     */
    private Share share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        view = inflater.inflate(R.layout.activity_data, null);

        // intview must run first, because the handler messages queued by the two requests below
        // write to the views it finds.
        intview();
        getDate();
        getactivity();
        return view;
    }

    /**
     * Looks up every view in the inflated layout, registers this fragment as their click listener,
     * and may open the shop chooser.
     */
    private void intview() {
        mIvHuodongAdd = (ImageView) view.findViewById(R.id.iv_huodong_add);
        mIvHuodongHuaCe = (ImageView) view.findViewById(R.id.iv_huace_add);

        mll_Huodong_have = (LinearLayout) view.findViewById(R.id.ll_huodong_zong1);
        iv_xiugai = (LinearLayout) view.findViewById(R.id.ll_huodong_bianji);
        iv_zhaunfa = (LinearLayout) view.findViewById(R.id.ll_huodong_fenxiang);
        mTouxiang = (ImageView) view.findViewById(R.id.iv_huodong_tu);
        mTitle = (TextView) view.findViewById(R.id.tv_huodong_title);
        mContent = (TextView) view.findViewById(R.id.tv_huodong_neirong);

        mllHuaCe_have = (LinearLayout) view.findViewById(R.id.ll_huace_zong1);
        hciv_xiugai_ = (LinearLayout) view.findViewById(R.id.ll_huace_bianji);
        hciv_zhaunfa = (LinearLayout) view.findViewById(R.id.ll_huace_fenxiang);
        mhcTouXiang = (ImageView) view.findViewById(R.id.iv_huace_tu);
        mhc_Title = (TextView) view.findViewById(R.id.tv_huace_title);
        mhc_Content = (TextView) view.findViewById(R.id.tv_huace_neirong);


        mLlxjye = (LinearLayout) view.findViewById(R.id.ll_data_xjye);
        mLlhffz = (LinearLayout) view.findViewById(R.id.ll_data_hffz);
        mLlxyz = (LinearLayout) view.findViewById(R.id.ll_data_xyz);
        mGiftShezhi = (LinearLayout) view.findViewById(R.id.dt_ll_giftshezhi);
        mShopShezhi = (LinearLayout) view.findViewById(R.id.dt_ll_shopshezhi);
        mTvxianjin = (TextView) view.findViewById(R.id.tv_data_xjye);
        mTvHuafei = (TextView) view.findViewById(R.id.tv_data_hffz);
        mTvXYzhi = (TextView) view.findViewById(R.id.tv_data_xyz);
        mJinggao = (ImageView) view.findViewById(R.id.iv_dt_jinggao);

        mIvHuodongAdd.setOnClickListener(this);
        mIvHuodongHuaCe.setOnClickListener(this);
        iv_xiugai.setOnClickListener(this);
        iv_zhaunfa.setOnClickListener(this);
        hciv_xiugai_.setOnClickListener(this);
        hciv_zhaunfa.setOnClickListener(this);
        mLlxjye.setOnClickListener(this);
        mLlhffz.setOnClickListener(this);
        mLlxyz.setOnClickListener(this);
        mGiftShezhi.setOnClickListener(this);
        mShopShezhi.setOnClickListener(this);

        // ChunaZhi.shanchu equal to "1" opens the chooser at once. selectshop sets it to "100"
        // after any item is picked, so the chooser does not return on later views unless other
        // code resets the flag.
        if ("1".equals(ChunaZhi.shanchu)) {
            selectshop();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Navigation goes by view id. Several cases hand data to the next screen through static
        // ChunaZhi fields rather than intent extras.
        switch (v.getId()) {
            case R.id.ll_data_xjye:
                //跳转到钱包页面
                startActivity(new Intent(getActivity(), QianBaoActivity.class));
                break;
            case R.id.ll_data_hffz:
                //跳转到话费页面
                startActivity(new Intent(getActivity(), HuafeiActivity.class));
                break;
            case R.id.ll_data_xyz:
                //跳转到充值幸运值界面
                ChunaZhi.XYZ = luck;
                startActivity(new Intent(getActivity(), ChongZhixingyunzhiActivity.class));
                break;
            case R.id.dt_ll_giftshezhi:
                intent = new Intent();
                // The same "2" is both stored in ChunaZhi.styemps and sent as the "type" extra.
                ChunaZhi.styemps = "2";
                intent.putExtra("type", "2");
                intent.setClass(getActivity(), GiftlistActivity.class);
                startActivity(intent);
                break;
            case R.id.dt_ll_shopshezhi:
                // 跳转到商品设置页面				0未设置,1网店，2云店，聚店
                if ("0".equals(is_store)) {
                    selectshop();
                } else if ("1".equals(is_store)) {
                    intent = new Intent();
                    intent.putExtra("wz_type", "1");
                    intent.setClass(getActivity(), NetShopActivity.class);
                    startActivity(intent);
                } else if ("2".equals(is_store)) {
                    startActivity(new Intent(getActivity(), ShopListActivity.class));
                }

                break;
            case R.id.iv_huodong_add:
                intent = new Intent();
                // typel "2" opens the editor empty for a new activity, while the edit case below
                // sends "1" and fills ChunaZhi with the loaded activity first.
                intent.putExtra("typel", "2");
                intent.setClass(getActivity(), UpdateActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_huodong_bianji:
                intent = new Intent();
                intent.putExtra("typel", "1");
                intent.setClass(getActivity(), UpdateActivity.class);
                ChunaZhi.HuoDondTitle = title;
                ChunaZhi.HuoDongContent = desc;
                ChunaZhi.HuoDongId = id;
                ChunaZhi.HuoDongStatus = lstatus;
                startActivity(intent);
                break;
            case R.id.ll_huodong_fenxiang:
                //分享
                ChunaZhi.HuoDondTitle = title;
                ChunaZhi.HuoDongContent = desc;
                ChunaZhi.url = lurl;
                share();
                break;
            case R.id.iv_huace_add:
                startActivity(new Intent(getActivity(), UpdateHuaCeActivity.class));
                break;
            case R.id.ll_huace_bianji:
                // The album editor takes its values as extras, unlike the activity editor, which
                // reads ChunaZhi.
                Intent udhc = new Intent();
                udhc.putExtra("Type", "1");
                udhc.putExtra("Id", HBid);
                udhc.putExtra("Title", HBtitle);
                udhc.putExtra("Content", HBdesc);
                udhc.putExtra("StartTime", HBstarttime);
                udhc.putExtra("EndTime", HBendtime);
                startActivity(udhc.setClass(getActivity(), UpdateHuaCeActivity.class));
                break;
            case R.id.ll_huace_fenxiang:
                ChunaZhi.HuoDondTitle = HBtitle;
                ChunaZhi.HuoDongContent = HBdesc;
                ChunaZhi.url = HBlurl;
                share();
                break;
        }
    }

    //获取主页数据
    private void getDate() {
        // Only a result of 3 from Common.isConnNetWork lets the request go ahead. Any other value
        // shows a toast and sends nothing.
        if (Common.isConnNetWork(getActivity()) != 3) {
            Toast.makeText(getActivity(), R.string.noNetWork, 3000).show();
        } else {
            // The progress dialog is shown only here. handler dismisses it after processing any
            // message.
            Common.showDialog(getActivity());
            // Common.sign is set from agent_id and mChaXunKey just before Common.get32MD5Str()
            // supplies the sign parameter. The same pair of steps precedes each of the three
            // requests.
            Common.sign = Common.agent_id + Common.mChaXunKey;
            final String url = Common.Data();
            // The POST runs on a plain worker thread. Its results reach the UI only through
            // handler.
            new Thread() {
                public void run() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("agent_id", Common.agent_id);
                    map.put("sign", Common.get32MD5Str());
                    String info = HttpUtil.doPost(url, map);
                    // A null reply, or a status other than "1", sends no message.
                    if (info != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                // getString throws JSONException on any missing key. That skips
                                // the remaining assignments and the 8500 message.
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                integral_pay = jsonObject2.getString("integral_pay");
                                integral_incom = jsonObject2.getString("integral_incom");
                                usercount = jsonObject2.getString("usercount");
                                usernum = jsonObject2.getString("usernum");
                                packcount = jsonObject2.getString("packcount");
                                packnum = jsonObject2.getString("packnum");
                                drawcount = jsonObject2.getString("drawcount");
                                order_sum = jsonObject2.getString("order_sum");

                                wx_cost = jsonObject2.getString("wx_cost");
                                //账户余额
                                DataActivity.this.balance = jsonObject2.getString("balance");
                                //是否库存预警,0.不预警,1.商品库存预警
                                is_alarm = jsonObject2.getString("is_alarm");
                                //0未设置,1网店，2云店，聚店
                                is_store = jsonObject2.getString("is_store");
                                // is_store is also copied into ChunaZhi.is_storeghj for other
                                // screens to read.
                                ChunaZhi.is_storeghj = jsonObject2.getString("is_store");
                                DataActivity.this.level = jsonObject2.getString("level");
                                Common.membertime = jsonObject2.getString("member_time");
                                //余额
                                Common.blance = DataActivity.this.balance;
                                Common.phone = jsonObject2.getString("phone");
                                DataActivity.this.luck = jsonObject2.getString("luck");
                                // Message 8500 asks handler to show the balance, fee and luck
                                // values parsed above.
                                handler.sendEmptyMessage(8500);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    //0未设置,1网店，2云店，聚店
    private String is_store;
    //	选择是创建网店还是新建云店
    public void selectshop() {
        // The three items map to which = 0, 1 and 2. The last item, "取消", has no action of its
        // own.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(new String[]{"添加网店", "新建云店", "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                switch (which) {
                    case 0:
                        // 创建网店
                        intent = new Intent();
                        intent.putExtra("wz_type", "0");//0：创建网店，1：修改网店
                        intent.setClass(getActivity(), NetShopActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // 新建云店
                        startActivity(new Intent(getActivity(), ShopListActivity.class));
                        break;
                    default:
                        break;
                }
                // This runs for every item picked, including cancel. Dismissing the dialog without
                // picking an item leaves ChunaZhi.shanchu unchanged.
                ChunaZhi.shanchu = "100";
            }
        });
        builder.show();
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Messages from the
     * worker threads are processed there, which is where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint({"HandlerLeak", "SimpleDateFormat"})
        public void handleMessage(Message msg) {
            // Codes: 8500 means the home data arrived, 531 means an activity or album exists, 665
            // means none was published, and 48 means goods exist.
            if (msg.what == 8500) {
                mTvxianjin.setText(balance + "  >");
                mTvHuafei.setText(wx_cost + "  >");
                mTvXYzhi.setText(luck);
                Common.viptypestemp = level;
                // The warning icon is shown for "1" and hidden for "0". Any other value leaves its
                // visibility as it was.
                if ("1".equals(is_alarm)) {
                    mJinggao.setVisibility(View.VISIBLE);
                } else if ("0".equals(is_alarm)) {
                    mJinggao.setVisibility(View.GONE);
                }
            } else if (msg.what == 531) {
                // add_no reads status_type and the activity and album fields written by
                // getactivity's thread before it sent 531.
                add_no();
            } else if (msg.what == 665) {
                getshangpininfo();
            } else if (msg.what == 48) {
                mIvHuodongAdd.setVisibility(View.VISIBLE);
            }
            // Every message code ends by dismissing the progress dialog, including the codes whose
            // requests never showed it.
            Common.dissDialog(getActivity());
        }
    };

    SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            // A status code of 200 counts as success. Any other code is shown after the failure
            // text.
            if (stCode == 200) {
                Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "分享失败" + stCode, Toast.LENGTH_SHORT).show();
            }
        }

    };

    private void share() {
        share = new Share(getActivity());
        // Sets the order of the four platforms in the share panel before it opens.
        share.mController.getConfig().setPlatformOrder(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        share.configSso();
        share.mController.openShare(getActivity(), false);
        // The post listener is registered after the panel opens. It is added again on each share()
        // call, on the new Share's controller.
        share.mController.registerListener(mSnsPostListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = share.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    //获取商品信息，判断是不是已经有了商品
    String statusxx;
    /**
     * Runs only on message 665, that is, when getactivity reports that nothing is published.
     */
    private void getshangpininfo() {
        if (Common.isConnNetWork(getActivity()) != 3) {
            Toast.makeText(getActivity(), R.string.noNetWork, 3000).show();
        } else {
            Common.sign = Common.agent_id + Common.mChaXunKey;
            final String url = Common.Shop_goods();
            new Thread() {
                public void run() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("agent_id", Common.agent_id);
                    map.put("sign", Common.get32MD5Str());
                    String info = HttpUtil.doPost(url, map);
                    if (info != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            // statusxx keeps the last status string from the goods reply.
                            statusxx = jsonObject.getString("status");
                            if (statusxx.equals("1")) {
                                // Status "1" sends 48, which reveals the add-activity button.
                                handler.sendEmptyMessage(48);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }.start();
        }
    }

    //判断是不是有活动：status
    //status=0:表示此商家连活动和画册都没发布
    //status=1:表示此商家有发布活动和画册
    //status_type=0:活动和画册都有 1:只有活动 2:只有画册
    private String status_type;
    /**
     * Sends 531 for status "1", after filling the activity and album fields, and 665 for status
     * "0". Other statuses, or a parse error, send nothing.
     */
    private void getactivity() {
        if (Common.isConnNetWork(getActivity()) != 3) {
            Toast.makeText(getActivity(), R.string.noNetWork, 3000).show();
        } else {
            Common.sign = Common.agent_id + Common.mChaXunKey;
            final String url = Common.Activity();
            new Thread() {
                public void run() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("agent_id", Common.agent_id);
                    map.put("sign", Common.get32MD5Str());
                    String info = HttpUtil.doPost(url, map);
                    if (info != null){
                        Log.e("活动，画册", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            String status = jsonObject.getString("status");
                            // status_type is read before status is checked; a status "0" reply
                            // may leave it out, so it is read as "" then.
                            status_type = jsonObject.optString("status_type");

                            if ("1".equals(status)) {
                                //显示活动和画册
                                if (status_type.equals("0") | status_type.equals("1")) {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    id = object.getString("id");
                                    pack_img = object.getString("pack_img");
                                    ChunaZhi.pack_img = pack_img;
                                    title = object.getString("title");
                                    desc = object.getString("desc");
                                    starttime = object.getString("starttime");
                                    // Common.shijian() takes no argument. Each raw time is written
                                    // to Common.shijianchuo immediately before the call whose
                                    // result is kept, so each write and call must stay paired in
                                    // this order.
                                    Common.shijianchuo = object.getString("endtime");
                                    endtime = Common.shijian();
                                    //活动结束时间
                                    ChunaZhi.huoDongEndTime = endtime;
                                    Common.shijianchuo = object.getString("starttime");
                                    // This replaces the raw starttime assigned above with the
                                    // result of Common.shijian().
                                    starttime = Common.shijian();
                                    //活动开始时间
                                    ChunaZhi.HuoDongStartTiem = starttime;
                                    pack_type = object.getString("pack_type");
                                    lstatus = object.getString("status");
                                    lurl = object.getString("url");
                                }

                                // "0" fills both blocks, "1" only the activity block and "2" only
                                // the album block.
                                if (status_type.equals("0") | status_type.equals("2")) {
                                    JSONObject object2 = jsonObject.getJSONObject("data2");
                                    HBid = object2.getString("id");
                                    HBpack_img = object2.getString("pack_img");
                                    HBtitle = object2.getString("title");
                                    HBdesc = object2.getString("desc");

                                    Common.shijianchuo = object2.getString("endtime");
                                    HBendtime = Common.shijian();
                                    Common.shijianchuo = object2.getString("starttime");
                                    HBstarttime = Common.shijian();

                                    HBpack_type = object2.getString("pack_type");
                                    HBlstatus = object2.getString("status");
                                    HBlurl = object2.getString("url");
                                }
                                handler.sendEmptyMessage(531);
                            } else if (status.equals("0")) {
                                handler.sendEmptyMessage(665);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    //添加界面显示
    private void add_no() {
        // Each block that exists has its add icon hidden and its filled layout shown.
        if (status_type.equals("0") | status_type.equals("1")) {
            mIvHuodongAdd.setVisibility(View.GONE);
            mll_Huodong_have.setVisibility(View.VISIBLE);
            mTitle.setText(title);
            // Both blocks bind the image from Common.headurl with Common.getCircular() options,
            // not from pack_img.
            x.image().bind(mTouxiang, Common.headurl, Common.getCircular());
            mContent.setText(desc);
            ChunaZhi.HuoDongId = id;
            // Marks in ChunaZhi that an activity exists and copies its id, status and image for
            // other screens.
            ChunaZhi.havehuodong = "1";
            ChunaZhi.HuoDongStatus = lstatus;
            ChunaZhi.tupian = pack_img;
        }
        //画册的

        if (status_type.equals("0") | status_type.equals("2")) {
            mIvHuodongHuaCe.setVisibility(View.GONE);
            mllHuaCe_have.setVisibility(View.VISIBLE);

            mhc_Title.setText(HBtitle);
            mhc_Content.setText(HBdesc);
            x.image().bind(mhcTouXiang, Common.headurl, Common.getCircular());
        }
    }

    /**
     * exitTime holds the time of the last back press that showed the hint. Starting at 0 means the
     * first press always shows it.
     */
    private long exitTime = 0;
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Two presses less than 2000 ms apart exit. For example, a press at 10000 ms shows the
            // hint and sets exitTime to 10000, and a press at 11500 ms (1500 apart) finishes the
            // activity and ends the process.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
                System.exit(0);
            }
            // The back key is always consumed here.
            return true;
        }
        // Keys other than a back press are passed on to the host activity's onKeyDown.
        return super.getActivity().onKeyDown(keyCode, event);
    }


    //画册
    private LinearLayout mllHuaCe_have, hciv_xiugai_, hciv_zhaunfa;
    private ImageView mhcTouXiang;
    private TextView mhc_Content, mhc_Title;

}
