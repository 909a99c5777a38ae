/*
 * Builds a main menu grid of nineteen cells, each pairing an icon, a label and a layout cell by
 * shared array index, and opens a different screen when a cell is tapped. onActivityCreated fills
 * items from the arrays. onResume then uses that list to show or hide cells by permission and to
 * size them into three columns, and shows the settings button only for a logged-in user. The
 * trend-summary cell is the one entry that fetches a web page first, cleans its content block to
 * HTML and only then opens the web view with it.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AboveWarningActivity;
import com.dalbevex.cjsw.Activity.AllStationActivity;
import com.dalbevex.cjsw.Activity.AreaPrecipitationActivity;
import com.dalbevex.cjsw.Activity.ConsultActivity;
import com.dalbevex.cjsw.Activity.ContactsActivity;
import com.dalbevex.cjsw.Activity.GraphicActivity;
import com.dalbevex.cjsw.Activity.InspectionActivity;
import com.dalbevex.cjsw.Activity.MultiStationCompareActivity;
import com.dalbevex.cjsw.Activity.NewsIndexActivity;
import com.dalbevex.cjsw.Activity.SWJMapActivity;
import com.dalbevex.cjsw.Activity.SettingsActivity;
import com.dalbevex.cjsw.Activity.SimpleListViewActivity;
import com.dalbevex.cjsw.Activity.StoreDischargeActivity;
import com.dalbevex.cjsw.Activity.WebViewActivity;
import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.ConnGET;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;

public class MenuFragment extends BaseFragment implements View.OnClickListener {
    private final int COLUMN_NUM = 3;  //每行3列
    /**
     * Created in onActivityCreated and read by setPermission to work out each cell's width from
     * the screen width.
     */
    DisplayUtil displayUtil;

    /**
     * Menu cells in array order, so items.get(i) is the cell whose tag is i; filled once by initUI
     * and read on every resume by setPermission.
     */
    List<LinearLayout> items;

    /**
     * The arrays below are parallel: index i gives the icon, label, cell layout id, icon view id
     * and text view id of menu entry i. The same i selects the branch in itemClick and the
     * permission check in setPermission. initUI loops to iconID.length, so each other array must
     * be at least that long.
     */
    int[] iconID = {R.drawable.menu_mianyuliangxinxi, R.drawable.menu_jiangyushikuangtu, R.drawable.menu_danzhanyuliang, R.drawable.menu_qushizongshu, R.drawable.menu_taifenglujing,
            R.drawable.menu_weixingyuntu, R.drawable.menu_changweiyubao, R.drawable.menu_moshiyubao, R.drawable.menu_yubaocailiao, R.drawable.menu_fenxichengguo,
            R.drawable.menu_chaojingchaxun, R.drawable.menu_duozhanduibi, R.drawable.menu_gongxu, R.drawable.menu_xiaoluo, R.drawable.menu_kurongquxian,
            R.drawable.menu_tongxunlu, R.drawable.menu_cezhanditu, R.drawable.menu_zhandianxuncha, R.drawable.menu_cezhanditu};
    String[] iconLabel = {"面雨量信息", "降雨实况图", "单站雨量", "趋势综述", "台风路径",
            "卫星云图", "长委预报", "模式预报", "预报材料", "分析成果",
            "超警查询", "多站对比", "供蓄列表", "消落列表", "库容曲线",
            "通讯录", "测站地图", "站点巡查","新闻"};

    int[] itemID = {R.id.LinearLayout_MenuFragment_00, R.id.LinearLayout_MenuFragment_01, R.id.LinearLayout_MenuFragment_02, R.id.LinearLayout_MenuFragment_03, R.id.LinearLayout_MenuFragment_04,
            R.id.LinearLayout_MenuFragment_05, R.id.LinearLayout_MenuFragment_06, R.id.LinearLayout_MenuFragment_07, R.id.LinearLayout_MenuFragment_08, R.id.LinearLayout_MenuFragment_09,
            R.id.LinearLayout_MenuFragment_10, R.id.LinearLayout_MenuFragment_11, R.id.LinearLayout_MenuFragment_12, R.id.LinearLayout_MenuFragment_13, R.id.LinearLayout_MenuFragment_14,
            R.id.LinearLayout_MenuFragment_15, R.id.LinearLayout_MenuFragment_16,R.id.LinearLayout_MenuFragment_17,R.id.LinearLayout_MenuFragment_18};

    int[] viewID = {R.id.View_MenuFragment_icon00, R.id.View_MenuFragment_icon01, R.id.View_MenuFragment_icon02, R.id.View_MenuFragment_icon03, R.id.View_MenuFragment_icon04,
            R.id.View_MenuFragment_icon05, R.id.View_MenuFragment_icon06, R.id.View_MenuFragment_icon07, R.id.View_MenuFragment_icon08, R.id.View_MenuFragment_icon09,
            R.id.View_MenuFragment_icon10, R.id.View_MenuFragment_icon11, R.id.View_MenuFragment_icon12, R.id.View_MenuFragment_icon13, R.id.View_MenuFragment_icon14,
            R.id.View_MenuFragment_icon15, R.id.View_MenuFragment_icon16,  R.id.View_MenuFragment_icon17,  R.id.View_MenuFragment_icon18};

    int[] textID = {R.id.TextView_MenuFragment_text00, R.id.TextView_MenuFragment_text01, R.id.TextView_MenuFragment_text02, R.id.TextView_MenuFragment_text03, R.id.TextView_MenuFragment_text04,
            R.id.TextView_MenuFragment_text05, R.id.TextView_MenuFragment_text06, R.id.TextView_MenuFragment_text07, R.id.TextView_MenuFragment_text08, R.id.TextView_MenuFragment_text09,
            R.id.TextView_MenuFragment_text10, R.id.TextView_MenuFragment_text11, R.id.TextView_MenuFragment_text12, R.id.TextView_MenuFragment_text13, R.id.TextView_MenuFragment_text14,
            R.id.TextView_MenuFragment_text15, R.id.TextView_MenuFragment_text16, R.id.TextView_MenuFragment_text17, R.id.TextView_MenuFragment_text18};


    @Override
    protected int setContentView() {
        return R.layout.fragment_menu;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initUI so that it already exists at the first onResume, which the
        // fragment lifecycle runs after onActivityCreated.
        displayUtil = new DisplayUtil(getActivity());

        initTitlebar("主菜单");
        // Must run before setPermission in onResume, which indexes into items and would fail on a
        // null or short list.
        initUI();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so a change in permissions or login state is
        // reflected whenever the menu is shown again.
        setPermission();
        // The right titlebar button opens settings through onClick; with no user logged in it is
        // set to GONE.
        btnTitlebarRight.setVisibility(UserManager.isLogin() ? View.VISIBLE : View.GONE);
    }

    private void initUI() {
        // The fragment itself is the listener, so taps on this button arrive in onClick below.
        setTitlebarRightButton("设置", this);

        items = new ArrayList<LinearLayout>();
        LinearLayout item;
        View vIcon;
        TextView tvText;
        for (int i = 0; i < iconID.length; i++) {
            item = (LinearLayout) findViewById(itemID[i]);
            // The index is stored as a boxed Integer tag; itemClick reads it back to choose the
            // screen, so all cells share one listener.
            item.setTag(i);
            item.setOnClickListener(itemClick);
            vIcon = findViewById(viewID[i]);
            vIcon.setBackgroundResource(iconID[i]);
            tvText = (TextView) findViewById(textID[i]);
            tvText.setText(iconLabel[i]);

            items.add(item);
        }
    }

    private void initData() {
        fillUI();
    }

    private void fillUI() {
    }

    /**
     * Handles only the titlebar buttons; menu cells are routed through itemClick instead.
     */
    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
        } else if (v == btnTitlebarLeft) {

        }
    }

    /**
     * Dispatches on the tag set in initUI. Several targets are shared and told apart by an extra:
     * GraphicActivity gets mode MODE_PRECIPITATION for position 1 and MODE_SATELITE for position
     * 5. ConsultActivity gets mode 1 for position 8 and 0 for position 9. StoreDischargeActivity
     * gets MODE_STORE for 12 and MODE_DISCHARGE for 13.
     */
    View.OnClickListener itemClick = new View.OnClickListener() {//item单击事件
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Intent intent;
            if (position == 0) {//面雨量信息
                intent = new Intent(getActivity(), AreaPrecipitationActivity.class);
                startActivity(intent);
            } else if (position == 1) {//降雨实况图
                intent = new Intent(getActivity(), GraphicActivity.class);
                intent.putExtra("mode", GraphicActivity.MODE_PRECIPITATION);
                startActivity(intent);
            } else if (position == 2) {//单站雨量
                intent = new Intent(getActivity(), AllStationActivity.class);
                intent.putExtra("temp", 1);
                intent.putExtra("title", "单站雨量");
                startActivity(intent);
            } else if (position == 3) {//趋势综述
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "趋势综述");
                // The activity is not started here. getWeatherDivContent starts it only after the
                // page has arrived and its content block was found, so a failed fetch opens
                // nothing and shows a toast.
                getWeatherDivContent(intent);
            } else if (position == 4) {//台风路径
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "台风路径");
                intent.putExtra("url", "http://typhoon.nmc.cn/mobile.html");
                startActivity(intent);
            } else if (position == 5) {//卫星云图
                intent = new Intent(getActivity(), GraphicActivity.class);
                intent.putExtra("mode", GraphicActivity.MODE_SATELITE);
                startActivity(intent);
            } else if (position == 6) {//长委预报
                intent = new Intent(getActivity(), SimpleListViewActivity.class);
                intent.putExtra("TYPE", SimpleListViewActivity.MENU_CJH_FORECAST);
                startActivity(intent);
            } else if (position == 7) {//模式预报
                intent = new Intent(getActivity(), SimpleListViewActivity.class);
                intent.putExtra("TYPE", SimpleListViewActivity.MENU_MODE_FORECAST);
                startActivity(intent);
            } else if (position == 8) {//预报材料
                intent = new Intent(getActivity(), ConsultActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            } else if (position == 9) {//分析成果
                intent = new Intent(getActivity(), ConsultActivity.class);
                intent.putExtra("mode", 0);
                startActivity(intent);
            } else if (position == 10) {//超警查询
                intent = new Intent(getActivity(), AboveWarningActivity.class);
                startActivity(intent);
            } else if (position == 11) {//多站对比
                intent = new Intent(getActivity(), MultiStationCompareActivity.class);
                startActivity(intent);
            } else if (position == 12) {//供蓄列表
                intent = new Intent(getActivity(), StoreDischargeActivity.class);
                intent.putExtra("mode", StoreDischargeActivity.MODE_STORE);
                startActivity(intent);
            } else if (position == 13) {//消落列表
                intent = new Intent(getActivity(), StoreDischargeActivity.class);
                intent.putExtra("mode", StoreDischargeActivity.MODE_DISCHARGE);
                startActivity(intent);
            } else if (position == 14) {//库容曲线
            } else if (position == 15) {//通讯录
                intent = new Intent(getActivity(), ContactsActivity.class);
                startActivity(intent);
            } else if (position == 16) {//测站地图
                intent = new Intent(getActivity(), SWJMapActivity.class);
                intent.putExtra("mode", SWJMapActivity.MODE_STATION_LIST);
                startActivity(intent);
            } else if (position == 17) {//站点巡查
                intent = new Intent(getActivity(), InspectionActivity.class);
                startActivity(intent);
            } else if (position == 18) {//新闻
                intent = new Intent(getActivity(), NewsIndexActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Fetches the summary page asynchronously, puts the cleaned HTML into the given intent under
     * the "action" extra and then starts it. The intent is final because the anonymous callback,
     * which runs later, captures it.
     */
    private void getWeatherDivContent(final Intent intent){
        final String url = "http://www.weather.com.cn/index/zxqxgg1/wlstyb.shtml";

        ConnGET conn = new ConnGET();
        conn.setUrl(url);
        conn.startWithCallBack(new PlainTextCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                if (!isAdded()) {
                    return; // the screen left before the page came
                }
                Document document = Jsoup.parse(resultStr);

                // getElementsByAttributeValue compares the whole class attribute value, so an
                // element whose class also lists other names is not matched. first() gives null
                // when nothing matches, which leads to the toast below.
                Element e = document.getElementsByAttributeValue("class", "content_doc").first();
                if (e != null) {
                    // Logs the raw element before cleaning, so the log shows what the page
                    // actually held.
                    YCDebug.Print(this, e.toString());
                    // Cleaning keeps the relaxed tag set plus style and class on every tag, so the
                    // page's inline layout survives. The page URL is passed as the base so that
                    // relative links can be resolved.
                    String content = Jsoup.clean(e.outerHtml(), url,
                            Whitelist.relaxed().addAttributes(":all", "style", "class"));
                    // Narrows the fixed 550px width in the page's inline styles to 300px. Only
                    // exact occurrences of the text width:550px are changed; other widths stay as
                    // they are.
                    intent.putExtra("action",content.replace("width:550px","width:300px"));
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
                // Same message as the not-found case, so a network failure and a missing content
                // block look alike to the user.
                makeToast("未从weather.com.cn取得天气综述信息");
            }
        });
    }

    /**
     * Shows each cell only if the user holds its code, using GONE so that a hidden cell takes no
     * room in its row, then gives every cell a fixed width.
     */
    private void setPermission() {
        items.get(0).setVisibility(AuthorityManager.hasPermission("MYLXX") ? View.VISIBLE : View.GONE);
        items.get(1).setVisibility(AuthorityManager.hasPermission("JYSKT") ? View.VISIBLE : View.GONE);
        items.get(2).setVisibility(AuthorityManager.hasPermission("DZYL") ? View.VISIBLE : View.GONE);
        items.get(3).setVisibility(AuthorityManager.hasPermission("QSZS") ? View.VISIBLE : View.GONE);
        items.get(4).setVisibility(AuthorityManager.hasPermission("TFLJ") ? View.VISIBLE : View.GONE);
        items.get(5).setVisibility(AuthorityManager.hasPermission("WXYT") ? View.VISIBLE : View.GONE);
        items.get(6).setVisibility(AuthorityManager.hasPermission("CWYB") ? View.VISIBLE : View.GONE);
        items.get(7).setVisibility(AuthorityManager.hasPermission("MSYB") ? View.VISIBLE : View.GONE);
        items.get(8).setVisibility(AuthorityManager.hasPermission("YBCL") ? View.VISIBLE : View.GONE);
        items.get(9).setVisibility(AuthorityManager.hasPermission("FXCG") ? View.VISIBLE : View.GONE);
        items.get(10).setVisibility(AuthorityManager.hasPermission("CJCX") ? View.VISIBLE : View.GONE);
        items.get(11).setVisibility(AuthorityManager.hasPermission("DZDB") ? View.VISIBLE : View.GONE);
        items.get(12).setVisibility(AuthorityManager.hasPermission("GXLB") ? View.VISIBLE : View.GONE);
        items.get(13).setVisibility(AuthorityManager.hasPermission("XLLB") ? View.VISIBLE : View.GONE);
        // Cell 14 has an empty branch in itemClick and is always made INVISIBLE, which hides it
        // but keeps its space in the row.
        items.get(14).setVisibility(View.INVISIBLE);
        items.get(15).setVisibility(AuthorityManager.hasPermission("TXL") ? View.VISIBLE : View.GONE);
        items.get(16).setVisibility(AuthorityManager.hasPermission("CZDT") ? View.VISIBLE : View.GONE);

        // Each cell gets an explicit pixel width and weight 0, so a weight set in the layout no
        // longer stretches it. For a 1080-pixel screen where dip2px(20) returns 60, each cell is
        // (1080 - 60) / 3 = 340 pixels, with integer division dropping any remainder. This repeats
        // on every resume and sets the same value each time.
        for (LinearLayout element : items) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) element.getLayoutParams();
            lp.width = (displayUtil.getScreenWidth() - displayUtil.dip2px(20)) / COLUMN_NUM;
            lp.weight = 0;
            element.setLayoutParams(lp);
        }
    }

}
