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
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;

/**
 * Main menu grid. Each entry's position in itemID, iconID, iconLabel and iconIDDisabled must
 * match, because that position is the view tag, the branch in itemClick and the index passed to
 * setPermissionDate.
 */
public class MenuFragment_NI2 extends BaseFragment implements View.OnClickListener {
    /**
     * Items per row. Each item's width is (screen width - dip2px(20)) / COLUMN_NUM. For example,
     * if dip2px(20) is 60 on a 1080 px screen, each item is 340 px wide.
     */
    private final int COLUMN_NUM = 3;

    DisplayUtil displayUtil;

    private MainActivity mActivity;
    List<LinearLayout> items;
    List<View> icons;

    TextView tvUnreadCount;
    HydrometryTaskManager manager;
    YCActionSheet yCActionSheet;

    /**
     * All four parallel arrays hold 29 entries. initUI reads iconID with the same index as itemID,
     * so a shorter iconID throws ArrayIndexOutOfBoundsException.
     */
    int[] itemID = new int[]{R.id.LinearLayout_MenuFragment_00, R.id.LinearLayout_MenuFragment_01, R.id.LinearLayout_MenuFragment_02
            , R.id.LinearLayout_MenuFragment_03, R.id.LinearLayout_MenuFragment_04, R.id.LinearLayout_MenuFragment_05
            , R.id.LinearLayout_MenuFragment_06, R.id.LinearLayout_MenuFragment_07, R.id.LinearLayout_MenuFragment_08
            , R.id.LinearLayout_MenuFragment_09, R.id.LinearLayout_MenuFragment_10, R.id.LinearLayout_MenuFragment_11
            , R.id.LinearLayout_MenuFragment_12, R.id.LinearLayout_MenuFragment_13, R.id.LinearLayout_MenuFragment_14
            , R.id.LinearLayout_MenuFragment_15, R.id.LinearLayout_MenuFragment_16, R.id.LinearLayout_MenuFragment_17
            , R.id.LinearLayout_MenuFragment_18, R.id.LinearLayout_MenuFragment_19, R.id.LinearLayout_MenuFragment_20
            , R.id.LinearLayout_MenuFragment_21, R.id.LinearLayout_MenuFragment_22, R.id.LinearLayout_MenuFragment_23
            , R.id.LinearLayout_MenuFragment_24, R.id.LinearLayout_MenuFragment_25, R.id.LinearLayout_MenuFragment_26
            , R.id.LinearLayout_MenuFragment_27, R.id.LinearLayout_MenuFragment_28};
    int[] iconID = new int[]{R.id.View_MenuFragment_icon00, R.id.View_MenuFragment_icon01, R.id.View_MenuFragment_icon02
            , R.id.View_MenuFragment_icon03, R.id.View_MenuFragment_icon04, R.id.View_MenuFragment_icon05
            , R.id.View_MenuFragment_icon06, R.id.View_MenuFragment_icon07, R.id.View_MenuFragment_icon08
            , R.id.View_MenuFragment_icon09, R.id.View_MenuFragment_icon10, R.id.View_MenuFragment_icon11
            , R.id.View_MenuFragment_icon12, R.id.View_MenuFragment_icon13, R.id.View_MenuFragment_icon14
            , R.id.View_MenuFragment_icon15, R.id.View_MenuFragment_icon16, R.id.View_MenuFragment_icon17
            , R.id.View_MenuFragment_icon18, R.id.View_MenuFragment_icon19, R.id.View_MenuFragment_icon20
            , R.id.View_MenuFragment_icon21, R.id.View_MenuFragment_icon22, R.id.View_MenuFragment_icon23
            , R.id.View_MenuFragment_icon24, R.id.View_MenuFragment_icon25, R.id.View_MenuFragment_icon26
            , R.id.View_MenuFragment_icon27, R.id.View_MenuFragment_icon28};
    /**
     * Labels are used only in the toast shown when an entry's permission is denied.
     */
    String[] iconLabel = new String[]{"长江水文网", "通讯录", "消息中心", "汛情摘要", "热点水情", "超警信息"
            , "分析成果", "多站对比", "测站地图", "面雨量信息", "降雨实况图", "单站雨量"
            , "趋势综述", "台风路径", "卫星云图", "长委预报", "模式预报", "预报材料", "测站管理", "测验任务", "测验统计"
            , "我的学时", "培训管理", "随手拍", "测验发起", "我的测验", "测验消息", "巡查影像", "数据录入"};
    /**
     * Background applied to an icon only when its permission check fails, at the same index as
     * itemID.
     */
    int[] iconIDDisabled = new int[]{R.drawable.menu_hydrology_ni_disabled, R.drawable.menu_tongxunlu_ni_disabled, R.drawable.menu_message_ni_disabled
            , R.drawable.menu_flood_ni_disabled, R.drawable.menu_hotspot_ni_disabled, R.drawable.menu_chaojingchaxun_ni_disabled
            , R.drawable.menu_fenxichengguo_ni_disabled, R.drawable.menu_duozhanduibi_ni_disabled, R.drawable.menu_cezhanditu_ni_disabled
            , R.drawable.menu_mianyuliangxinxi_ni_disabled, R.drawable.menu_jiangyushikuangtu_ni_disabled, R.drawable.menu_danzhanyuliang_ni_disabled
            , R.drawable.menu_qushizongshu_ni_disabled, R.drawable.menu_taifenglujing_ni_disabled, R.drawable.menu_weixingyuntu_ni_disabled
            , R.drawable.menu_changweiyubao_disabled, R.drawable.menu_moshiyubao_disabled, R.drawable.menu_yubaocailiao_disabled
            , R.drawable.menu_stationconfig_disabled, R.drawable.menu_stationactivity_disabled, R.drawable.menu_hydrometry_count_disabled
            , R.drawable.menu_myclasshour_disabled, R.drawable.menu_trainingmanagement_disabled, R.drawable.menu_suishoupai_disabled
            , R.drawable.menu_ceyanfaqi_disabled, R.drawable.menu_wodeceyan_disabled, R.drawable.menu_ceyanxiaoxi_disabled
            , R.drawable.menu_ceyanxuncha_disabled, R.drawable.menu_shujuluru_disabled};

    @Override
    protected int setContentView() {
        // This layout must define every id in itemID and iconID, or initUI fails on a null view.
        return R.layout.fragment_menu4;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs before onResume, so displayUtil, items and icons exist by the time
        // setPermission uses them.
        super.onActivityCreated(savedInstanceState);

        displayUtil = new DisplayUtil(getActivity());
        // The cast throws if the fragment is hosted by anything other than MainActivity.
        mActivity = (MainActivity) getActivity();

        initTitlebar("主菜单");
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are checked again on every resume, not only once at creation.
        setPermission();
        // The settings button is shown only while a user is logged in.
        btnTitlebarRight.setVisibility((UserManager.isLogin()) ? View.VISIBLE : View.GONE);
        unReadCount();
        // 判断是否从其他模块跳转而来,如不是则不显示
        String startmodule = mActivity.startmodule;
        // The back button appears only when startmodule is non-empty, and it finishes the whole
        // activity, not just this fragment.
        if (!TextUtils.isEmpty(startmodule)) {
            btnTitlebarBack.setVisibility(View.VISIBLE);
            btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });
        } else {
            btnTitlebarBack.setVisibility(View.GONE);
        }
    }

    private void initUI() {
        setTitlebarRightButton("设置", this);

        items = new ArrayList<>();
        icons = new ArrayList<>();
        for (int i = 0; i < itemID.length; i++) {
            // The cast and setTag throw if an id is missing from the layout.
            LinearLayout item = (LinearLayout) findViewById(itemID[i]);
            // This boxed index is read back in itemClick to choose the destination.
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
        // A new manager and request are made on every resume. The callback reads the result from
        // the manager field, not from a parameter.
        manager = new HydrometryTaskManager();
        manager.unReadCount(new ViewCallBack() {
            @Override
            public void onSuccess() {
                String data = manager.data;
                // The badge is hidden for null, empty or "0" and shows any other string as it is.
                // A failed request leaves the badge as it was.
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

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            // 跳转到设置页面
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
        } else if (v == btnTitlebarLeft) {
            // 更多
            showActionSheet();
        }
    }

    private void showActionSheet() {
        // The sheet is built once and reused. Later calls only show it again.
        if (yCActionSheet == null) {
            yCActionSheet = new YCActionSheet(getActivity());
            ArrayList<String> itemText = new ArrayList<>();
            itemText.add("只读");
            itemText.add("编辑");
            yCActionSheet.addItems(itemText);
            yCActionSheet.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
                @Override
                public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                    // Both options open the same fixed record. Only UI_MODE differs: "1" for
                    // read-only and "2" for edit.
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
        yCActionSheet.show();
    }

    View.OnClickListener itemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is always the Integer set in initUI. A disabled item does not deliver clicks
            // here, so only permitted entries reach this listener.
            int position = (int) v.getTag();
            // Positions 0 and 3 switch tabs in MainActivity instead of starting an activity.
            // Position 8 does nothing.
            if (position == 0) {
                ((MainActivity) getActivity()).setTabSelected(1);
            } else if (position == 1) {
                Intent intent = new Intent(getActivity(), ContactsActivity.class);
                startActivity(intent);
            } else if (position == 2) {
                // 消息中心
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            } else if (position == 3) {
                ((MainActivity) getActivity()).setTabSelected(0);
            } else if (position == 4) {
                Intent intent = new Intent(getActivity(), HotspotNewActivity.class);
                startActivity(intent);
            } else if (position == 5) {
                Intent intent = new Intent(getActivity(), AboveWarningActivity.class);
                startActivity(intent);
            } else if (position == 6) {
                Intent intent = new Intent(getActivity(), ConsultActivity.class);
                intent.putExtra("mode", 0);
                startActivity(intent);
            } else if (position == 7) {
                Intent intent = new Intent(getActivity(), MultiStationCompareActivity.class);
                startActivity(intent);
            } else if (position == 8) {
                // 测站地图：无跳转
            } else if (position == 9) {
                Intent intent = new Intent(getActivity(), AreaPrecipitationActivity.class);
                startActivity(intent);
            } else if (position == 10) {
                Intent intent = new Intent(getActivity(), GraphicActivity.class);
                intent.putExtra("mode", GraphicActivity.MODE_PRECIPITATION);
                startActivity(intent);
            } else if (position == 11) {
                Intent intent = new Intent(getActivity(), SingleRainfallActivity.class);
                startActivity(intent);
            } else if (position == 12) {
                // 趋势综述
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "趋势综述");
                // The activity is started only after the fetch succeeds and yields content.
                // Otherwise the user sees only a toast.
                getWeatherDivContent(intent);
            } else if (position == 13) {
                // 台风路径
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "台风路径");
                intent.putExtra("url", "http://typhoon.nmc.cn/mobile.html");
                startActivity(intent);
            } else if (position == 14) {
                Intent intent = new Intent(getActivity(), GraphicActivity.class);
                intent.putExtra("mode", GraphicActivity.MODE_SATELITE);
                startActivity(intent);
            } else if (position == 15) {
                //长委预报
                Intent intent = new Intent(getActivity(), SimpleListViewActivity.class);
                intent.putExtra("TYPE", SimpleListViewActivity.MENU_CJH_FORECAST);
                startActivity(intent);
            } else if (position == 16) {
                //模式预报
                Intent intent = new Intent(getActivity(), SimpleListViewActivity.class);
                intent.putExtra("TYPE", SimpleListViewActivity.MENU_MODE_FORECAST);
                startActivity(intent);
            } else if (position == 17) {
                // 预报材料
                Intent intent = new Intent(getActivity(), ConsultActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            } else if (position == 18) {
                // 测站管理
                Intent intent = new Intent(getActivity(), StationConfigActivity.class);
                startActivity(intent);
            } else if (position == 19) {
                // 测验任务
                Intent intent = new Intent(getActivity(), HydrometrySSBIndexActivity.class);
                startActivity(intent);
            } else if (position == 20) {
                // 测验统计
                Intent intent = new Intent(getActivity(), HydrometryStatisticsActivity.class);
                startActivity(intent);
            } else if (position == 21) {
                // 我的学时
                Intent intent = new Intent(getActivity(), MyClassHourActivity.class);
                startActivity(intent);
            } else if (position == 22) {
                // 培训管理
                Intent intent = new Intent(getActivity(), TrainingManagementActivity.class);
                startActivity(intent);
            } else if (position == 23) {
                //随手拍
                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivity(intent);
            } else if (position == 24) {
                // 测验发起
                Intent intent = new Intent(getActivity(), HydrometryLaunchListActivity.class);
                startActivity(intent);
            } else if (position == 25) {
                // 我的测验
                Intent intent = new Intent(getActivity(), HydrometryTaskMimeActivity.class);
                startActivity(intent);
            } else if (position == 26) {
                // 测验消息
                Intent intent = new Intent(getActivity(), HydrometryTaskMessageActivity.class);
                startActivity(intent);
            } else if (position == 27) {
                // 巡查影像
                Intent intent = new Intent(getActivity(), InspectionIndexActivity.class);
                startActivity(intent);
            } else if (position == 28) {
                // 数据录入
                Intent intent = new Intent(getActivity(), HydrometryFastEntryActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Fetches the page, takes the first element whose class attribute equals "content_doc", and
     * passes its sanitized HTML to WebViewActivity as the "action" extra.
     */
    private void getWeatherDivContent(final Intent intent) {
        final String url = "http://www.weather.com.cn/index/zxqxgg1/wlstyb.shtml";
        ConnGET conn = new ConnGET();
        conn.setUrl(url);
        conn.startWithCallBack(new PlainTextCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                if (!isAdded()) {
                    return; // the screen left before the page came
                }
                // getElementsByAttributeValue matches the whole attribute value, so an element
                // with an extra class name is not found.
                Element e = Jsoup.parse(resultStr).getElementsByAttributeValue("class", "content_doc").first();
                if (e != null) {
                    YCDebug.Print(this, e.toString());
                    // The relaxed whitelist drops scripts and unlisted attributes. style and class
                    // are kept on all tags so page styling survives and the width replace below
                    // still has something to match. The page URL is the base URI for resolving
                    // relative links.
                    String content = Jsoup.clean(e.toString(), url,
                            Whitelist.relaxed().addAttributes(":all", "style", "class"));
                    // Only the literal "width:550px" is narrowed. Any other width in the markup is
                    // left unchanged.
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
     * Each index here must be the position of the entry in itemID whose permission code follows
     * it.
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
        // 数据录入
        setPermissionDate(28, "SJLR");
        // Weight is set to 0 so the computed pixel width applies instead of the row splitting
        // space by weight. Widths are recomputed on every resume.
        for (LinearLayout element : items) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) element.getLayoutParams();
            lp.width = (displayUtil.getScreenWidth() - displayUtil.dip2px(20)) / COLUMN_NUM;
            lp.weight = 0.0f;
            element.setLayoutParams(lp);
        }
    }

    /**
     * This method only disables entries and never re-enables them. index must be valid for items,
     * icons, iconIDDisabled and iconLabel.
     */
    private void setPermissionDate(final int index, String permissionStr) {
        boolean permission = AuthorityManager.hasPermission(permissionStr);
        if (!permission) {
            // Disabling stops itemClick from running for this entry, while the icon listener below
            // still responds to taps.
            items.get(index).setEnabled(false);
            View view = icons.get(index);
            view.setBackgroundResource(iconIDDisabled[index]);
            // The listener makes the icon clickable, so tapping the icon shows the denial message
            // with the entry's label.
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
