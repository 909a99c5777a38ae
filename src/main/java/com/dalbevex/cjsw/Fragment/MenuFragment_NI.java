package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AboveWarningActivity;
import com.dalbevex.cjsw.Activity.AreaPrecipitationActivity;
import com.dalbevex.cjsw.Activity.ConsultActivity;
import com.dalbevex.cjsw.Activity.ContactsActivity;
import com.dalbevex.cjsw.Activity.FlowListActivity;
import com.dalbevex.cjsw.Activity.GraphicActivity;
import com.dalbevex.cjsw.Activity.HotspotNewActivity;
import com.dalbevex.cjsw.Activity.HydrometryFastEntryActivity;
import com.dalbevex.cjsw.Activity.HydrometryLaunchListActivity;
import com.dalbevex.cjsw.Activity.HydrometrySSBIndexActivity;
import com.dalbevex.cjsw.Activity.HydrometryStatisticsActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskMessageActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskMimeActivity;
import com.dalbevex.cjsw.Activity.ImageEditActivity;
import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.MessageActivity;
import com.dalbevex.cjsw.Activity.MultiStationCompareActivity;
import com.dalbevex.cjsw.Activity.MyClassHourActivity;
import com.dalbevex.cjsw.Activity.SettingsActivity;
import com.dalbevex.cjsw.Activity.SimpleListViewActivity;
import com.dalbevex.cjsw.Activity.SingleRainfallActivity;
import com.dalbevex.cjsw.Activity.StationConfigActivity;
import com.dalbevex.cjsw.Activity.TrainingManagementActivity;
import com.dalbevex.cjsw.Activity.WebViewActivity;
import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.ConnGET;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;

/**
 * Main menu grid of 29 tiles. A tile's position is used in several places: its index into itemID,
 * iconID, iconLabel and iconIDDisabled, the tag read by itemClick, and the first argument of
 * setPermissionDate. All four arrays must therefore keep the same order and length.
 */
public class MenuFragment_NI extends BaseFragment implements View.OnClickListener {

    DisplayUtil displayUtil;

    private final int COLUMN_NUM = 3;

    List<LinearLayout> items;
    /**
     * Index i here must be the tile whose icon is iconID[i], because initUI pairs the two by index
     * alone.
     */
    int[] itemID = {
            R.id.LinearLayout_MenuFragment_00, R.id.LinearLayout_MenuFragment_01,R.id.LinearLayout_MenuFragment_02,
            R.id.LinearLayout_MenuFragment_03, R.id.LinearLayout_MenuFragment_04,R.id.LinearLayout_MenuFragment_05,
            R.id.LinearLayout_MenuFragment_06, R.id.LinearLayout_MenuFragment_07,R.id.LinearLayout_MenuFragment_08,
            R.id.LinearLayout_MenuFragment_09, R.id.LinearLayout_MenuFragment_10,R.id.LinearLayout_MenuFragment_11,
            R.id.LinearLayout_MenuFragment_12, R.id.LinearLayout_MenuFragment_13,R.id.LinearLayout_MenuFragment_14,
            R.id.LinearLayout_MenuFragment_15, R.id.LinearLayout_MenuFragment_16,R.id.LinearLayout_MenuFragment_17,
            R.id.LinearLayout_MenuFragment_18, R.id.LinearLayout_MenuFragment_19,R.id.LinearLayout_MenuFragment_20,
            R.id.LinearLayout_MenuFragment_21, R.id.LinearLayout_MenuFragment_22,R.id.LinearLayout_MenuFragment_23,
            R.id.LinearLayout_MenuFragment_24, R.id.LinearLayout_MenuFragment_25,R.id.LinearLayout_MenuFragment_26,
            R.id.LinearLayout_MenuFragment_27, R.id.LinearLayout_MenuFragment_28,
    };
    List<View> icons;
    int[] iconID = {
            R.id.View_MenuFragment_icon00, R.id.View_MenuFragment_icon01,R.id.View_MenuFragment_icon02,
            R.id.View_MenuFragment_icon03, R.id.View_MenuFragment_icon04,R.id.View_MenuFragment_icon05,
            R.id.View_MenuFragment_icon06, R.id.View_MenuFragment_icon07,R.id.View_MenuFragment_icon08,
            R.id.View_MenuFragment_icon09, R.id.View_MenuFragment_icon10,R.id.View_MenuFragment_icon11,
            R.id.View_MenuFragment_icon12, R.id.View_MenuFragment_icon13,R.id.View_MenuFragment_icon14,
            R.id.View_MenuFragment_icon15, R.id.View_MenuFragment_icon16,R.id.View_MenuFragment_icon17,
            R.id.View_MenuFragment_icon18, R.id.View_MenuFragment_icon19,R.id.View_MenuFragment_icon20,
            R.id.View_MenuFragment_icon21, R.id.View_MenuFragment_icon22,R.id.View_MenuFragment_icon23,
            R.id.View_MenuFragment_icon24, R.id.View_MenuFragment_icon25,R.id.View_MenuFragment_icon26,
            R.id.View_MenuFragment_icon27, R.id.View_MenuFragment_icon28,
    };
    /**
     * Read only by the toast shown on a tile the user has no permission for. The order must follow
     * the tile order.
     */
    String[] iconLabel = {
            "长江水文网", "通讯录", "消息中心", "汛情摘要", "热点水情", "超警信息",
            "分析成果", "多站对比", "测站地图", "面雨量信息", "降雨实况图", "单站雨量",
            "趋势综述", "台风路径", "卫星云图", "长委预报", "模式预报", "预报材料",
            "测站管理", "测验任务", "测验统计", "我的学时", "培训管理",
            "随手拍", "测验发起", "我的测验", "测验消息", "巡查影像", "数据录入",
    };
    /**
     * Set as the icon background when permission is missing. Nothing here sets an enabled image,
     * so icons otherwise keep the look given by the layout.
     */
    int[] iconIDDisabled = {
            R.drawable.menu_hydrology_ni_disabled, R.drawable.menu_tongxunlu_ni_disabled, R.drawable.menu_message_ni_disabled,
            R.drawable.menu_flood_ni_disabled, R.drawable.menu_hotspot_ni_disabled, R.drawable.menu_chaojingchaxun_ni_disabled,
            R.drawable.menu_fenxichengguo_ni_disabled, R.drawable.menu_duozhanduibi_ni_disabled, R.drawable.menu_cezhanditu_ni_disabled,
            R.drawable.menu_mianyuliangxinxi_ni_disabled, R.drawable.menu_jiangyushikuangtu_ni_disabled, R.drawable.menu_danzhanyuliang_ni_disabled,
            R.drawable.menu_qushizongshu_ni_disabled, R.drawable.menu_taifenglujing_ni_disabled, R.drawable.menu_weixingyuntu_ni_disabled,
            R.drawable.menu_changweiyubao_disabled, R.drawable.menu_moshiyubao_disabled, R.drawable.menu_yubaocailiao_disabled,
            R.drawable.menu_stationconfig_disabled, R.drawable.menu_stationactivity_disabled, R.drawable.menu_hydrometry_count_disabled,
            R.drawable.menu_myclasshour_disabled, R.drawable.menu_trainingmanagement_disabled, R.drawable.menu_suishoupai_disabled,
            R.drawable.menu_ceyanfaqi_disabled, R.drawable.menu_wodeceyan_disabled, R.drawable.menu_ceyanxiaoxi_disabled,
            R.drawable.menu_ceyanxuncha_disabled, R.drawable.menu_shujuluru_disabled,
    };
    HydrometryTaskManager manager;
    TextView tvUnreadCount;

    @Override
    protected int setContentView() {
        return R.layout.fragment_menu2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs before onResume, so displayUtil and items already exist when
        // setPermission reads them.
        displayUtil = new DisplayUtil(getActivity());
        initTitlebar("主菜单");
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions, login and the unread badge are refreshed on every resume, so coming back
        // from another screen updates the menu.
        setPermission();

        // The settings button is shown only to a logged-in user.
        btnTitlebarRight.setVisibility(UserManager.isLogin() ? View.VISIBLE : View.GONE);

        unReadCount();
    }

    private void initUI() {
        setTitlebarRightButton("设置", this);

        items = new ArrayList<>();
        icons = new ArrayList<>();

        for (int i = 0; i < itemID.length; i++) {
            LinearLayout item = (LinearLayout)findViewById(itemID[i]);
            // The tag is the boxed index. itemClick unboxes it with an int cast, so a tag of any
            // other type would throw there.
            item.setTag(i);
            item.setOnClickListener(itemClick);
            items.add(item);

            View vIcon = findViewById(iconID[i]);
            if (vIcon.getTag() == null) {
                vIcon.setTag(vIcon.getBackground()); // the layout's icon, given back by setPermissionDate
            }
            icons.add(vIcon);
        }

        tvUnreadCount = (TextView) findViewById(R.id.tv_unread_count);
    }

    private void unReadCount() {
        // A new manager is made on each call, and the callback reads the result from this
        // manager's data field.
        manager = new HydrometryTaskManager();

        manager.unReadCount(new ViewCallBack() {
            @Override
            public void onSuccess() {
                String data = manager.data;

                // The badge is hidden for an empty result or for "0". Any other text, non-numeric
                // text included, is shown as it is.
                if (!TextUtils.isEmpty(data)) {
                    tvUnreadCount.setText(data);
                    tvUnreadCount.setVisibility(View.VISIBLE);

                    if ("0".equals(data)) {
                        tvUnreadCount.setVisibility(View.GONE);
                    }
                } else {
                    tvUnreadCount.setVisibility(View.GONE);
                }
            }

            // On failure the badge keeps the visibility it had after the last successful call.
            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);

        } else if (v == btnTitlebarLeft) {
            // 调用对话框
            showActionSheet();
        }
    }

    YCActionSheet yCActionSheet;
    private void showActionSheet() {
        // The sheet is built once and reused, so its two entries and callback are registered only
        // once.
        if (yCActionSheet == null) {
            yCActionSheet = new YCActionSheet(getActivity());
            ArrayList<String> itemText = new ArrayList<>();
            itemText.add("只读");
            itemText.add("编辑");
            yCActionSheet.addItems(itemText);

            // 设置对话框回调
            yCActionSheet.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
                @Override
                public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                    // Both entries open the same fixed station and record. Only UI_MODE differs:
                    // "1" for the read-only entry and "2" for the edit entry.
                    if (index == 0) {
                        Intent intent = new Intent(getActivity(), FlowListActivity.class);
                        intent.putExtra("UI_MODE", "1");
                        intent.putExtra("STCD", "60107300");
                        intent.putExtra("MEANO", "60107300Q2019031519");
                        getActivity().startActivity(intent);

                    } else if (index == 1) {
                        Intent intent = new Intent(getActivity(), FlowListActivity.class);
                        intent.putExtra("UI_MODE", "2");
                        intent.putExtra("STCD", "60107300");
                        intent.putExtra("MEANO", "60107300Q2019031519");
                        getActivity().startActivity(intent);

                    }
                }
            });
        }
        // 显示对话框
        yCActionSheet.show();
    }

    View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tile disabled by setPermissionDate does not reach this listener, because a
            // disabled view does not perform its click.
            int position = (int)v.getTag();
            Intent intent;
            // Positions 0 and 3 switch tabs instead of starting an activity. This requires the
            // host to be MainActivity; any other host throws ClassCastException here.
            if (position == 0) {
                ((MainActivity)getActivity()).setTabSelected(1);

            } else if (position == 1) {
                intent = new Intent(getActivity(), ContactsActivity.class);
                startActivity(intent);

            } else if (position == 2) {
                intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);

            } else if (position == 3) {
                ((MainActivity)getActivity()).setTabSelected(2);

            } else if (position == 4) {
                intent = new Intent(getActivity(), HotspotNewActivity.class);
                startActivity(intent);

            } else if (position == 5) {
                intent = new Intent(getActivity(), AboveWarningActivity.class);
                startActivity(intent);

            } else if (position == 6) {
                intent = new Intent(getActivity(), ConsultActivity.class);
                intent.putExtra("mode", 0);
                startActivity(intent);

            } else if (position == 7) {
                intent = new Intent(getActivity(), MultiStationCompareActivity.class);
                startActivity(intent);

            } else if (position == 8) {
                // 测站地图：无操作

            } else if (position == 9) {
                intent = new Intent(getActivity(), AreaPrecipitationActivity.class);
                startActivity(intent);

            } else if (position == 10) {
                intent = new Intent(getActivity(), GraphicActivity.class);
                intent.putExtra("mode", GraphicActivity.MODE_PRECIPITATION);
                startActivity(intent);

            } else if (position == 11) {
                intent = new Intent(getActivity(), SingleRainfallActivity.class);
                startActivity(intent);

            } else if (position == 12) {
                // This intent is started from the fetch callback, not here. If the fetch fails,
                // only a toast appears and nothing opens.
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "趋势综述");
                getWeatherDivContent(intent);

            } else if (position == 13) {
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "台风路径");
                intent.putExtra("url", "http://typhoon.nmc.cn/mobile.html");
                startActivity(intent);

            } else if (position == 14) {
                intent = new Intent(getActivity(), GraphicActivity.class);
                intent.putExtra("mode", GraphicActivity.MODE_SATELITE);
                startActivity(intent);

            } else if (position == 15) {
                intent = new Intent(getActivity(), SimpleListViewActivity.class);
                intent.putExtra("TYPE", SimpleListViewActivity.MENU_CJH_FORECAST);
                startActivity(intent);

            } else if (position == 16) {
                intent = new Intent(getActivity(), SimpleListViewActivity.class);
                intent.putExtra("TYPE", SimpleListViewActivity.MENU_MODE_FORECAST);
                startActivity(intent);

            } else if (position == 17) {
                intent = new Intent(getActivity(), ConsultActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);

            } else if (position == 18) {
                intent = new Intent(getActivity(), StationConfigActivity.class);
                startActivity(intent);

            } else if (position == 19) {
                intent = new Intent(getActivity(), HydrometrySSBIndexActivity.class);
                startActivity(intent);

            } else if (position == 20) {
                intent = new Intent(getActivity(), HydrometryStatisticsActivity.class);
                startActivity(intent);

            } else if (position == 21) {
                intent = new Intent(getActivity(), MyClassHourActivity.class);
                startActivity(intent);

            } else if (position == 22) {
                intent = new Intent(getActivity(), TrainingManagementActivity.class);
                startActivity(intent);

            } else if (position == 23) {
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivity(intent);

            } else if (position == 24) {
                intent = new Intent(getActivity(), HydrometryLaunchListActivity.class);
                startActivity(intent);

            } else if (position == 25) {
                intent = new Intent(getActivity(), HydrometryTaskMimeActivity.class);
                startActivity(intent);

            } else if (position == 26) {
                intent = new Intent(getActivity(), HydrometryTaskMessageActivity.class);
                startActivity(intent);

            } else if (position == 27) {
                intent = new Intent(getActivity(), InspectionIndexActivity.class);
                startActivity(intent);

            } else if (position == 28) {
                intent = new Intent(getActivity(), HydrometryFastEntryActivity.class);
                startActivity(intent);

            }
        }
    };

    /**
     * Fetches the page and keeps the first element whose class attribute equals "content_doc" as a
     * whole value. Its cleaned HTML is passed to the intent under "action".
     */
    private void getWeatherDivContent(final Intent intent) {
        String url = "http://www.weather.com.cn/index/zxqxgg1/wlstyb.shtml";

        ConnGET conn = new ConnGET();
        conn.setUrl(url);
        conn.startWithCallBack(new PlainTextCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                if (!isAdded()) {
                    return; // the screen left before the page came
                }
                Document doc = Jsoup.parse(resultStr);
                Element e = doc.getElementsByAttributeValue("class", "content_doc").first();

                if (e != null) {
                    YCDebug.Print(this, e.toString());
                    // relaxed() alone strips style and class. The width replacement below depends
                    // on style, so both attributes are allowed on every tag.
                    String content = Jsoup.clean(e.toString(),
                            Whitelist.relaxed().addAttributes(":all", "style", "class"));
                    // Narrows the page's fixed 550px width to 300px. Only the exact text
                    // "width:550px" matches; a space after the colon would leave it unchanged.
                    intent.putExtra("action", content.replace("width:550px", "width:300px"));
                    startActivity(intent);
                } else {
                    makeToast("未从weather.com.cn取得天气综述信息.");
                }
            }

            @Override
            public void onFailure() {
                if (!isAdded()) {
                    return; // the screen left before the page came
                }
                makeToast("未从weather.com.cn取得天气综述信息");
            }
        });
    }

    /**
     * 根据用户权限，判断可以使用的功能
     * ----!!!注意功能数量，对应的资源,，故修改功能数量式要修改相应的资源数组!!!-----
     * CJSWW, 长江水文网
     * TXL, 通讯录
     * XXZX, 消息中心
     * XQZY, 汛情摘要
     * RDSQ, 热点水情
     * CJCX, 超警信息
     * FXCG, 分析成果
     * DZDB, 多站对比
     * CZDT, 测站地图
     * MYLXX，面雨量信息
     * JYSKT，降雨实况图
     * DZYL，单站雨量
     * QSZS，趋势综述
     * TFLJ，台风路径
     * WXYT，卫星云图
     * CWYB，长委预报
     * MSYB，模式预报
     * YBCL，预报材料
     * CYCZ，测站管理
     * CYRW，测验任务
     * CYTJ，测验统计
     * WDXS，我的学时
     * PXGL，培训管理
     * SSP，随手拍
     * WDCY，我的测验
     * CYXX，测验消息
     * XCYX，巡查影像
     * SJLR，数据录入
     */
    private void setPermission() {
        setPermissionDate(0, "CJSWW");
        setPermissionDate(1, "TXL");
        setPermissionDate(2, "XXZX");
        setPermissionDate(3, "XQZY");
        setPermissionDate(4, "RDSQ");
        setPermissionDate(5, "CJCX");
        setPermissionDate(6, "FXCG");
        setPermissionDate(7, "DZDB");
        setPermissionDate(8, "CZDT");
        setPermissionDate(9, "MYLXX");
        setPermissionDate(10, "JYSKT");
        setPermissionDate(11, "DZYL");
        setPermissionDate(12, "QSZS");
        setPermissionDate(13, "TFLJ");
        setPermissionDate(14, "WXYT");

        setPermissionDate(15, "CWYB");
        setPermissionDate(16, "MSYB");
        setPermissionDate(17, "YBCL");

        setPermissionDate(18, "CYCZ");
        setPermissionDate(19, "CYRW");
        setPermissionDate(20, "CYTJ");

        setPermissionDate(21, "WDXS");
        setPermissionDate(22, "PXGL");
        setPermissionDate(23, "SSP");

        setPermissionDate(25, "WDCY");
        setPermissionDate(26, "CYXX");
        setPermissionDate(27, "XCYX");
        setPermissionDate(28, "SJLR");

        // Tile widths are recomputed on every resume. Example: on a 1080px-wide screen where
        // dip2px(20) returns 60, each tile is (1080 - 60) / 3 = 340px. Integer division drops any
        // remainder.
        for (LinearLayout element : items) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)element.getLayoutParams();
            lp.width = (displayUtil.getScreenWidth() - displayUtil.dip2px(20)) / 3;
            // Weight is set to zero so the fixed width applies, rather than space shared out
            // across the row.
            lp.weight = 0;
            element.setLayoutParams(lp);
        }
    }

    /**
     * Util method for setPermission()
     */
    private void setPermissionDate(int index, String permissionStr) {
        // A later resume that finds the permission granted enables the tile again and gives back
        // its icon.
        boolean permission = AuthorityManager.hasPermission(permissionStr);
        if (!permission) {
            items.get(index).setEnabled(false);

            View view = icons.get(index);
            view.setBackgroundResource(iconIDDisabled[index]);
            // A tap on the icon then explains why the feature is unavailable instead of doing
            // nothing. index is captured from the parameter, so each icon names its own label.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    makeToast(" 抱歉，您的账号暂未得到" + iconLabel[index] + "的授权");
                }
            });
        } else {
            items.get(index).setEnabled(true);
            View view = icons.get(index);
            view.setBackground((Drawable) view.getTag());
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }
}
