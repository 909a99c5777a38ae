/*
 * Shows one of two lists of consult columns, picked by the integer "mode" intent extra (0 or 1),
 * and opens the file list of the column the user taps. onCreate reads the mode and sets the title
 * to match. initUI then fills both ListViews from the manager's two column lists and hides the tab
 * bar, so the mode passed in decides which list is visible. Each row map keeps the column name
 * under "text" for display and its ccid under "id", and onItemClick forwards both to
 * ConsultFileActivity.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalbevex.cjsw.Manager.ConsultManager;
import com.dalbevex.cjsw.Model.ConsultColumn;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目列表，包含分析成果和预报材料两个列表
 */
public class ConsultActivity extends BaseActivity implements View.OnClickListener,YCTabBar.YCTabBarCallback, AdapterView.OnItemClickListener{

    // Local Data
    int mode; //分析成果 或 预报材料
    /**
     * Created in onCreate before initUI runs, because initUI reads both of its column lists.
     */
    ConsultManager manager;

    // UI
    YCTabBar tabBar;
    ListView lvDocs;
    List<Map<String, Object>> listDataDocs;
    SimpleAdapter adapterDocs;
    ListView lvForecast;
    List<Map<String, Object>> listDataForecast;
    SimpleAdapter adapterForecast;
    /////////////
    // Override
    /////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);

        // Get Local Data
        manager = new ConsultManager();
        // Defaults to 0 when the extra is absent, so the docs list and its title are used.
        mode = getIntent().getIntExtra("mode", 0);

        // Init UI
        String title = "分析成果";
        // Any mode other than 0 or 1 keeps the default docs title.
        if (mode == 0)
        {title = "分析成果";}
        else if (mode == 1)
        {title = "预报材料";}
        initTitlebar(title, true);
        initUI();
    }
    //////////
    // Init
    //////////
    private void initUI()
    {
        // TabBar
        tabBar = (YCTabBar) this.findViewById(R.id.YCTabBar_ConsultActivity_tabbar);
        tabBar.addTabItemNoIcon(ConsultManager.DisplayName_Of_Docs);
        tabBar.addTabItemNoIcon(ConsultManager.DisplayName_of_Forecast);
        tabBar.setYCTabBarCallback(this);


        // Docs ListView
        lvDocs = (ListView)findViewById(R.id.ListView_ConsultActivity_docs);
        listDataDocs = new ArrayList<Map<String, Object>>();
        // Only the "text" key is bound to the row label; "id" rides along in the map so
        // onItemClick can read it back by position.
        for(ConsultColumn element : manager.consultColumnList_Of_Docs) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", element.getCcName());
            map.put("id", element.getCcid());
            listDataDocs.add(map);
        }
        adapterDocs = new SimpleAdapter(this, listDataDocs, R.layout.item_consult_activity,
                new String[]{"text"}, new int[]{R.id.TextView_ConsultListViewItem_label});
        lvDocs.setAdapter(adapterDocs);
        lvDocs.setOnItemClickListener(this);

        // Forecast ListView
        lvForecast = (ListView)findViewById(R.id.ListView_ConsultActivity_forecast);
        listDataForecast = new ArrayList<Map<String, Object>>();
        for(ConsultColumn element : manager.consultColumnList_Of_Forecast) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", element.getCcName());
            map.put("id", element.getCcid());
            listDataForecast.add(map);
        }
        adapterForecast = new SimpleAdapter(this, listDataForecast, R.layout.item_consult_activity,
                new String[]{"text"}, new int[]{R.id.TextView_ConsultListViewItem_label});
        lvForecast.setAdapter(adapterForecast);
        lvForecast.setOnItemClickListener(this);

        // Init ListView
        tabBar.setVisibility(View.GONE);
        // The tab bar is hidden, so this direct call is what picks the visible list: mode 0 shows
        // docs, 1 shows forecast.
        selectedYCTabBarIndex(mode);
    }
    //////////
    // Event
    //////////

    @Override
    public void onClick(View v)
    {
    }

    /**
     * tabbar get selected
     * @param position
     */
    @Override
    public void selectedYCTabBarIndex(int position)
    {
        // Only positions 0 and 1 change visibility; other values leave both lists as they are.
        if (position == 0)
        {
            // 显示分析成果数据列表
            lvDocs.setVisibility(View.VISIBLE);
            lvForecast.setVisibility(View.GONE);
        }
        else if (position == 1)
        {
            // 显示预报材料数据列表
            lvDocs.setVisibility(View.GONE);
            lvForecast.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the row map built in initUI; the id is cast to Integer, and a null id means
        // no navigation happens.
        Map<String, Object> data = (Map<String, Object>) parent.getItemAtPosition(position);
        Integer ccid = (Integer) data.get("id");
        String title = (String) data.get("text");
        if (ccid != null)
        {
            // 展示栏目
            Intent intent = new Intent(ConsultActivity.this, ConsultFileActivity.class);
            // The "title" and "ccid" keys match what ConsultFileActivity reads in its onCreate.
            intent.putExtra("title", title);
            intent.putExtra("ccid", ccid.intValue());
            startActivity(intent);
        }
    }

}
