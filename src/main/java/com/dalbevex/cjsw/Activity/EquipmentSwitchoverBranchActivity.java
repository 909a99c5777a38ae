/*
 * Lets the user pick one node from a two-level tree passed in as the "hyDevicePickerData" extra,
 * then returns the pick to the caller. The "type" extra selects the tree and the model fields:
 * "org" uses ORGTREE with AGNM/AGCD, while "kind" and "AnnualInspection" use KINDTREE with
 * TITLE/ID or S_TITLE/CIID/CKID. For "org" and "kind" the list shows the children of the first
 * root node, and for "AnnualInspection" it shows the top-level nodes. Each row is a parent that
 * can expand to show its own children, and tapping a parent or a child sets result code 200 with
 * the pick and closes the screen.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.Model.Equipment.PickerTreeModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;

import java.util.List;

/**
 * 切换单位
 */
public class EquipmentSwitchoverBranchActivity extends BaseActivity {

    String isEM;
    ListView lvListView;
    String type;// org：机构信息，kind：类型信息
    /**
     * Nodes chosen by type; stays null for any other type, in which case the list gets no adapter.
     */
    List<PickerTreeModel> listTree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_log);
        initUI();
    }

    private void initUI() {
        // Placeholder title, replaced below for the three known types.
        initTitlebar("长江委水文局", true);
        Intent intent = getIntent();
        HyDevicePickerDataModel hyDevicePickerData = (HyDevicePickerDataModel) intent.getSerializableExtra("hyDevicePickerData");

        type = intent.getStringExtra("type");
        if ("org".equals(type)) {
            initTitlebar("归属单位", true);
            listTree = hyDevicePickerData.ORGTREE;
        } else if ("kind".equals(type)) {
            initTitlebar("设备类型", true);
            listTree = hyDevicePickerData.KINDTREE;
        } else if ("AnnualInspection".equals(type)) {
            initTitlebar("设备类型", true);
            listTree = hyDevicePickerData.KINDTREE;
        }
        lvListView = (ListView) findViewById(R.id.lv_list);

        if (listTree != null && listTree.size() > 0) {
            if ("AnnualInspection".equals(type)) {
                MyAdapter myAdapter = new MyAdapter(mActivity, listTree);
                lvListView.setAdapter(myAdapter);
            } else {

                // The root node itself is not listed; only its direct children become rows.
                PickerTreeModel pickerTreeModel = listTree.get(0);
                if (pickerTreeModel != null && pickerTreeModel.CHILDREN != null) {
                    List<PickerTreeModel> parent = pickerTreeModel.CHILDREN;
                    MyAdapter myAdapter = new MyAdapter(mActivity, parent);
                    lvListView.setAdapter(myAdapter);
                }
            }
        }
    }

    class MyAdapter extends BaseAdapter {
        List<PickerTreeModel> pickerTreeList;
        /**
         * Set from the constructor and used both to inflate rows and to finish the screen in
         * MyOnClickListener.
         */
        private Activity mActivity;

        public MyAdapter(Activity mActivity, List<PickerTreeModel> pickerTreeList) {
            this.mActivity = mActivity;
            this.pickerTreeList = pickerTreeList;
        }

        @Override
        public int getCount() {
            return pickerTreeList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on each call, so child views are never added twice to the
            // same container.
            View view = View.inflate(mActivity, R.layout.item_switchover_equipment, null);
            TextView tvText1 = YCViewHolder.get(view, R.id.tv_text1);
            final TextView tvShow = YCViewHolder.get(view, R.id.tv_show);
            LinearLayout llLayout = YCViewHolder.get(view, R.id.ll_layout);
            final PickerTreeModel model = pickerTreeList.get(position);
            final LinearLayout finalLlLayout = llLayout;
            // Expanded state lives on the model, so a row rebuilt after scrolling stays open or
            // closed as before.
            llLayout.setVisibility(model.isShow ? View.VISIBLE : View.GONE);
            tvShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the model flag and the container's visibility together, and swaps the
                    // label between the expand and collapse texts.
                    boolean isShow = model.isShow;
                    if (isShow) {
                        model.isShow = false;
                        finalLlLayout.setVisibility(View.GONE);
                        tvShow.setText("展开");
                    } else {
                        model.isShow = true;
                        finalLlLayout.setVisibility(View.VISIBLE);
                        tvShow.setText("收起");
                    }
                }
            });
            /**
             * 设置父类的值
             */
            if ("org".equals(type)) {
                String agnm = model.AGNM;
                String agcd = model.AGCD;
                tvText1.setText(agnm);
                // The parent row itself is selectable, not only its children.
                tvText1.setOnClickListener(new MyOnClickListener(agnm, agcd));
            } else if ("kind".equals(type)) {
                String title = model.TITLE;
                String id = model.ID;
                tvText1.setText(title);
                tvText1.setOnClickListener(new MyOnClickListener(title, id));
            } else if ("AnnualInspection".equals(type)) {
                String title = model.S_TITLE;
                String id = model.CIID;
                String ckid = model.CKID;
                tvText1.setText(title);
                tvText1.setOnClickListener(new MyOnClickListener(title, id, ckid));
            }

            /**
             * 动态添加布局
             */
            List<PickerTreeModel> children = model.CHILDREN;
            // Only one level below each row is shown; a child's own CHILDREN are not rendered.
            if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    PickerTreeModel pickerTreeModel = children.get(i);
                    View inflate = View.inflate(mActivity, R.layout.item_equipment_content, null);
                    TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_title);
                    if ("org".equals(type)) {
                        String agnm = pickerTreeModel.AGNM;
                        String agcd = pickerTreeModel.AGCD;
                        tvTitle.setText(agnm);
                        inflate.setOnClickListener(new MyOnClickListener(agnm, agcd));
                    } else if ("kind".equals(type)) {
                        String title = pickerTreeModel.TITLE;
                        String id = pickerTreeModel.ID;
                        tvTitle.setText(title);
                        inflate.setOnClickListener(new MyOnClickListener(title, id));
                    } else if ("AnnualInspection".equals(type)) {
                        String title = pickerTreeModel.S_TITLE;
                        String id = pickerTreeModel.CIID;
                        String ckid = pickerTreeModel.CKID;
                        tvTitle.setText(title);
                        inflate.setOnClickListener(new MyOnClickListener(title, id, ckid));
                    }
                    llLayout.addView(inflate);
                }
            } else {
                // A row without children has nothing to expand, so the toggle is hidden.
                tvShow.setVisibility(View.GONE);
            }
            return view;
        }

        class MyOnClickListener implements View.OnClickListener {
            /**
             * ckid stays null when the two-argument constructor is used, so "org" and "kind" picks
             * return a null ckid extra.
             */
            String title, value, ckid;

            public MyOnClickListener(String title, String value) {
                this.title = title;
                this.value = value;
            }

            public MyOnClickListener(String title, String value, String ckid) {
                this.title = title;
                this.value = value;
                this.ckid = ckid;
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The type is returned with the pick, so the result says which tree it came from.
                intent.putExtra("type", type);
                intent.putExtra("title", title);
                intent.putExtra("value", value);
                intent.putExtra("ckid", ckid);
                // Result code 200 is used instead of RESULT_OK, so the caller must check for 200.
                setResult(200, intent);
                // finish() runs on the activity passed to the adapter, here the picker itself, so
                // the result set above belongs to the screen that closes.
                mActivity.finish();
            }
        }
    }
}
