/*
 * Shows stations handed over as two parallel lists of names and ids and lets the user drag rows
 * into a new order, reporting each move to the server through HydrometryServiceManager. Each drop
 * reorders listData locally first, then sends the moved id, the id of the row it landed on and a
 * direction flag. Leaving through the title back button or the back key always sets result code
 * 200.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SimpleAdapter;

import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.DragSortListView.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HydrometrySortActivity extends BaseActivity {

    DragSortListView lvView;
    ArrayList<String> stationInm;
    ArrayList<String> stationIid;
    List<Map<String,String>> listData;
    SimpleAdapter adapter;
    HydrometryServiceManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);

        manager=new HydrometryServiceManager();
        // Both lists come from the intent and are read together by index, so stationIid needs at
        // least as many entries as stationInm.
        stationInm=getIntent().getStringArrayListExtra("stationInm");
        stationIid=getIntent().getStringArrayListExtra("stationIid");
        initTitlebar("编辑顺序", true);
        initUI();
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(200);
                mActivity.finish();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                setResult(200);
                mActivity.finish();
                // The back key is consumed here; every other key goes to the default handling.
                result=false;
                break;
            default:
                result=super.onKeyDown(keyCode,event);
        }
        return result;
    }

    private void initUI(){
        lvView=(DragSortListView)findViewById(R.id.DragSortListView_SortActivity_listView);
        lvView.setDropListener(onDrop);
        lvView.setDragEnabled(true);
        listData=new ArrayList<Map<String,String>>();
        for (int i = 0; i <stationInm.size() ; i++) {
            Map<String,String> map=new HashMap<String,String>();
            map.put("stationInm",stationInm.get(i));
            map.put("stationIid",stationIid.get(i));
            listData.add(map);
        }
        adapter=new SimpleAdapter(this,listData,R.layout.item_sort,new String[]{"stationInm"},new int[]{R.id.TextView_SortItem_label});
        lvView.setAdapter(adapter);
        
    }

    private void setStationMTP(String SIID,String TIID,int ISUP){
        // A failed move only shows a toast; the local order, already changed, is kept.
        manager.setStationMTP(SIID, TIID, ISUP, new ViewCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }


    private DragSortListView.DropListener onDrop=new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if(from!=to){
                // Both rows are read before the list changes, so toMap is the row that sat at the
                // target. For [A,B,C], drop(0,2) sends A, C and 0 and leaves [B,C,A]; drop(2,0)
                // sends C, A and 1 and leaves [C,A,B].
                Map<String,String> fromMap=listData.get(from);
                Map<String,String> toMap=listData.get(to);
                String fromIid = fromMap.get("stationIid");
                String toIid = toMap.get("stationIid");

                listData.remove(from);
                listData.add(to,fromMap);
                adapter.notifyDataSetChanged();
                String stationIid=fromMap.get("stationIid");
                String stationIid2=toMap.get("stationIid");
                int ISUP=0;
                // 0 means the row moved down the list and 1 means it moved up; equal positions
                // never reach this point.
                if (from<to){
                    ISUP=0;
                }else if(from>to){
                    ISUP=1;
                }

                setStationMTP(stationIid,stationIid2,ISUP);


            }
        }
    };
}
