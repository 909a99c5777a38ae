/*
 * Main menu screen: six tiles, each opening another activity chosen by its position, plus a
 * title-bar settings button. On every resume the tiles are resized into three equal columns and
 * the settings button is shown only for a logged-in user. A helper fetches a weather page,
 * extracts one content block and starts a given intent carrying that block's HTML.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbevex.cjsw.Activity.ConsultActivity;
import com.dalbevex.cjsw.Activity.ConsultFileActivity;
import com.dalbevex.cjsw.Activity.GraphicActivity;
import com.dalbevex.cjsw.Activity.SettingsActivity;
import com.dalbevex.cjsw.Activity.SimpleListViewActivity;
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
import org.jsoup.select.Elements;

public class MenuFragmentWaterResource extends BaseFragment implements View.OnClickListener {

    /**
     * Tiles per row; used as the divisor in the tile width calculation.
     */
    private final int COLUMN_NUM = 3;
    DisplayUtil displayUtil;

    @Override
    protected int setContentView() { return R.layout.fragment_menu_water_resource; }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        displayUtil = new DisplayUtil(getActivity());
        initTitlebar("主菜单");
        initUI();
        initData();
    }
    @Override
    public void onResume() {
        super.onResume();
        setPermission();

        // Rechecked on every resume, so a login or logout done elsewhere takes effect on return.
        btnTitlebarRight.setVisibility(UserManager.isLogin() ? View.VISIBLE : View.GONE);
    }


    List<LinearLayout> items;
    /**
     * The position in this array becomes the tile's tag, which itemClick uses to choose the screen
     * to open.
     */
    int[] itemID = new int[]{
            R.id.LinearLayout_MenuFragment_00,
            R.id.LinearLayout_MenuFragment_01,
            R.id.LinearLayout_MenuFragment_02,
            R.id.LinearLayout_MenuFragment_03,
            R.id.LinearLayout_MenuFragment_04,
            R.id.LinearLayout_MenuFragment_05, };

    private void initUI() {
        setTitlebarRightButton("设置", this);

        items = new ArrayList<>();
        for (int i = 0; i < itemID.length; i++) {
            LinearLayout item = (LinearLayout) findViewById(itemID[i]);
            // The index tag is read back in itemClick.
            item.setTag(i);
            item.setOnClickListener(itemClick);
            items.add(item);
        }
    }
    private void initData() {
        fillUI();
    }

    private void fillUI() {

    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
        } else if (v == btnTitlebarLeft) {
        }
    }

    View.OnClickListener itemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 0 opens the precipitation graphic, 1 the forecast list and 2 the consult screen with
            // mode 1; 3 to 5 open the file screen, each with its own title and ccid.
            int index = (int) v.getTag();

            if(index==0){
                Intent intent = new Intent(getActivity(), GraphicActivity.class);
                intent.putExtra("mode", GraphicActivity.MODE_PRECIPITATION);
                startActivity(intent);
            } else if(index == 1){
                Intent intent = new Intent(getActivity(), SimpleListViewActivity.class);
                intent.putExtra("TYPE", SimpleListViewActivity.MENU_CJH_FORECAST);
                startActivity(intent);
            } else if(index==2){
                Intent intent = new Intent(getActivity(), ConsultActivity.class);
                intent.putExtra("mode",1);
                startActivity(intent);
            }
            else if(index==3){
                Intent intent = new Intent(getActivity(), ConsultFileActivity.class);
                intent.putExtra("title", "水资源预测");
                intent.putExtra("ccid", 6);
                startActivity(intent);
            }
            else if(index==4){
                Intent intent = new Intent(getActivity(), ConsultFileActivity.class);
                intent.putExtra("title", "水情公报");
                intent.putExtra("ccid", 3);
                startActivity(intent);
            }
            else if(index==5){
                Intent intent = new Intent(getActivity(), ConsultFileActivity.class);
                intent.putExtra("title", "汛情简报");
                intent.putExtra("ccid", 4);
                startActivity(intent);
            }
        }
    };

    /**
     * Fetches a weather.com.cn page as text and parses it with Jsoup. It takes the first element
     * whose whole class attribute equals content_doc, changes its width:550px style to
     * width:300px, and starts the given intent with that HTML as the "action" extra. If the
     * element is missing or the request fails, a toast is shown instead.
     */
    private void getWeatherDivContent(final Intent intent){
        String url = "http://www.weather.com.cn/index/zxqxgg1/wlstyb.shtml";
        ConnGET conn = new ConnGET();
        conn.setUrl(url);
        conn.startWithCallBack(new PlainTextCallBack() {

            @Override
            public void onSuccess(String resultStr) {
                if (!isAdded()) {
                    return; // the screen left before the page came
                }
                // The isAdded check above keeps this from starting an activity or showing a toast
                // after the fragment has been detached.
                Document doc = Jsoup.parse(resultStr);
                Elements elements = doc.getElementsByAttributeValue("class", "content_doc");
                Element e = elements.first();
                if(e!=null)
                {
                    YCDebug.Print(this, e.toString());

                    intent.putExtra("action", e.toString().replace("width:550px", "width:300px"));
                    startActivity(intent);
                } else
                {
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
     * Each tile's width is (screen width minus 20dp in pixels) divided by 3; for example, 1080 px
     * with 20dp equal to 60 px gives 340 px. Weight is set to 0 so this fixed width is used rather
     * than a share of the spare space. This needs the items list from initUI, which runs in
     * onActivityCreated before onResume.
     */
    private void setPermission() {
        for (LinearLayout item : items) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
            lp.width = (displayUtil.getScreenWidth() - displayUtil.dip2px(20)) / COLUMN_NUM;
            lp.weight = 0;
            item.setLayoutParams(lp);
        }
    }
}
