/*
 * Shows favorite stations passed in as parallel name and code lists and lets the user reorder them
 * by dragging. Each drop moves the row in listData and makes the matching move in
 * HydrologyApplication.favoriteStations, found by station code. FavoriteManager.reOrder is called
 * on every pause and on the title bar's right button, with only a callback that toasts the result.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.FavoriteManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.FavoriteObject;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.DragSortListView.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortActivity extends BaseActivity implements View.OnClickListener {
    ArrayList<String> stationName;
    ArrayList<String> stationCode;

    List<Map<String, String>> listData;
    SimpleAdapter adapter;
    DragSortListView lvView;

    FavoriteManager manager;
    StationManager stationManager;

    /**
     * Example: rows [A, B, C] and drop(0, 2) removes A and reinserts it at index 2, giving [B, C,
     * A].
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                Map<String, String> map = listData.get(from);
                Map<String, String> map2 = listData.get(to);

                // Codes are read before the move because afterward index to holds the dragged row.
                String stcdFrom = map.get("stationCode");
                String stcdTo = map2.get("stationCode");

                listData.remove(from);
                listData.add(to, map);
                adapter.notifyDataSetChanged();

                int dataFrom = -1;
                int dataTo = -1;
                // Finds both stations by code; if a code appears twice the last match wins, and a
                // code not found leaves its index at -1.
                for (int i = 0; i < HydrologyApplication.favoriteStations.size(); i++) {
                    FavoriteObject element = HydrologyApplication.favoriteStations.get(i);

                    if (element.getStcd().equals(stcdFrom)) {
                        dataFrom = i;
                    }

                    if (element.getStcd().equals(stcdTo)) {
                        dataTo = i;
                    }
                }

                // When favoriteStations is in the same order as the screen, dataFrom and dataTo
                // equal from and to, so both lists get the same move; if either code is missing
                // the shared list is left as is.
                if (dataFrom != -1 && dataTo != -1) {
                    FavoriteObject elementFrom = HydrologyApplication.favoriteStations.get(dataFrom);
                    HydrologyApplication.favoriteStations.remove(dataFrom);
                    HydrologyApplication.favoriteStations.add(dataTo, elementFrom);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);

        manager = new FavoriteManager();
        stationManager = new StationManager();

        stationName = getIntent().getStringArrayListExtra("stationName");
        stationCode = getIntent().getStringArrayListExtra("stationCode");

        initTitlebar("编辑顺序", true);
        initUI();
    }

    @Override
    protected void onPause() {
        // Saving on every pause sends the current order even when nothing was dragged, and shows a
        // toast each time.
        super.onPause();
        doSave();
    }

    private void initUI() {
        lvView = (DragSortListView) findViewById(R.id.DragSortListView_SortActivity_listView);
        lvView.setDropListener(onDrop);
        lvView.setDragEnabled(true);

        listData = new ArrayList<Map<String, String>>();
        // The loop runs over stationName, so stationCode must have at least as many entries, and
        // both extras must be present.
        for (int i = 0; i < stationName.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("stationName", stationName.get(i));
            map.put("stationCode", stationCode.get(i));
            listData.add(map);
        }

        // Only the name is shown; the code stays in each map for the drop listener.
        adapter = new SimpleAdapter(this, listData, R.layout.item_sort, new String[]{
                "stationName"}, new int[]{R.id.TextView_SortItem_label});

        lvView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view == btnTitlebarRight) {
            doSave();
        }
    }

    private void doSave() {
        manager.reOrder(new ViewCallBack() {
            @Override
            public void onSuccess() {
                makeToast("保存排序成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }
}
