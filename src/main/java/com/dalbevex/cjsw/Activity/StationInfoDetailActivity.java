/*
 * Shows the information for one station in three tabbed pages, 信息, 影像 and 文档, backed by a web
 * fragment, an image-list fragment and a document fragment. The document page can be filtered with
 * a two-level category picker. onCreate takes the HyStationItemModel from the Intent's "station"
 * extra, builds the pager and tabs, then asks StationManager for the category tree asynchronously,
 * so stDocKindList stays null until that request succeeds. Selecting the 文档 tab installs a
 * title-bar button that opens the picker once categories have loaded. A pick sets the document
 * fragment's mSdkid and reloads it. The inner adapter keeps the activity's fragment fields
 * pointing at the instances the pager actually shows.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dalbevex.cjsw.Fragment.StationInfoDocFragment;
import com.dalbevex.cjsw.Fragment.StationInfoImageListFragment;
import com.dalbevex.cjsw.Fragment.StationInfoWebFragment;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.HyStationItemModel;
import com.dalbevex.cjsw.Model.HydrometryMap.GroupTree;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.util.ArrayList;
import java.util.List;

public class StationInfoDetailActivity extends BaseFragmentActivity implements YCTabBar.YCTabBarCallback {

    public HyStationItemModel stationModel;
    ViewPager viewPager;
    YCTabBar tabBar;
    public HydrometryStatisticsFragmentAdapter fragmentAdapter;
    /**
     * Filled in page order by the adapter's constructor. instantiateItem later replaces each entry
     * with the live instance.
     */
    public Fragment[] fragments;

    public StationInfoWebFragment stationInfoWebFragment;
    public StationInfoImageListFragment stationInfoImageListFragment;
    public StationInfoDocFragment stationInfoDocFragment;

    /**
     * The first picker level is the category list. The second level is a parallel list holding one
     * child list per category, at the same index.
     */
    private List<GroupTree> oneOptionsGrouptree;
    private List<List<GroupTree>> twoOptionsGrouptree;
    /**
     * These are the last picked positions. The picker opens with them preselected next time,
     * starting at 0 and 0.
     */
    int groupSelectOneIndex = 0;
    int groupSelectTwoIndex = 0;

    String groupSelectOne;
    String groupSelectTwo;

    StationManager stationManager;

    List<GroupTree> stDocKindList;

    /**
     * Text of the 文档 tab's title button. After a pick it becomes the chosen labels, such as "A
     * a1".
     */
    String kndtitle = "文档类别";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_statistics);
        initUI();
        getStDocKinds();
    }

    private void initUI() {
        stationManager = new StationManager();
        // The launcher must supply the "station" extra, because getINM is called on it without a
        // null check.
        stationModel = (HyStationItemModel) getIntent().getSerializableExtra("station");
        String inm = stationModel.getINM();
        // A null or empty name falls back to 详情 as the title.
        if (TextUtils.isEmpty(inm)) {
            inm = "详情";
        }
        initTitlebar(inm, true);
        fragmentAdapter = new HydrometryStatisticsFragmentAdapter(getSupportFragmentManager());
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setCurrentItem(0, false);
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HydrometryStatisticsActivity_tabbar);
        tabBar.addTabItemNoIcon("信息");
        tabBar.addTabItemNoIcon("影像");
        tabBar.addTabItemNoIcon("文档");
        tabBar.setYCTabBarCallback(this);
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        viewPager.setCurrentItem(index, false);

        // Tabs 0 and 1 hide the right button. Tab 2 reinstalls it with the current kndtitle each
        // time, so the last chosen category label stays visible.
        if (index == 0) {
            btnTitlebarRight.setVisibility(View.GONE);
        } else if (index == 1) {
            btnTitlebarRight.setVisibility(View.GONE);
        } else if(index == 2){
                setTitlebarRightButton(kndtitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks do nothing until getStDocKinds has returned a non-empty list.
                        if ( stDocKindList != null &&  stDocKindList.size() > 0) {
                            showGrouptreePickerView();
                        }
                    }
                });
        }
    }

    //region Activity返回事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image list reloads only when a launched activity returns with both the request code
        // and the result code equal to 205. Any other result is ignored.
        if (requestCode == 205 && resultCode == 205) {
            if (stationInfoImageListFragment != null) {
                stationInfoImageListFragment.initDefaulData();
            }
        }
    }

    /**
     * A non-static inner class, so it can write the activity's fragment fields directly.
     */
    public class HydrometryStatisticsFragmentAdapter extends FragmentPagerAdapter {
        @Override
        public Fragment getItem(int id) {
            return fragments[id];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment the FragmentManager already holds
            // instead of the one from getItem. Storing the returned instance keeps the fields and
            // the array pointing at the fragment on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            // Positions follow the constructor's array order, 0 web, 1 image list, 2 document, and
            // the casts rely on that order.
            if (position == 0) {
                stationInfoWebFragment = (StationInfoWebFragment) fragment;
            } else if (position == 1) {
                stationInfoImageListFragment = (StationInfoImageListFragment) fragment;
            } else if (position == 2) {
                stationInfoDocFragment = (StationInfoDocFragment) fragment;
            }
            return fragment;
        }

        public HydrometryStatisticsFragmentAdapter(FragmentManager fm) {
            super(fm);
            // New fragments are created only for fields that are still null.
            if(stationInfoWebFragment == null) stationInfoWebFragment = new StationInfoWebFragment();
            if(stationInfoImageListFragment == null) stationInfoImageListFragment = new StationInfoImageListFragment();
            if(stationInfoDocFragment == null)  stationInfoDocFragment = new StationInfoDocFragment();
            fragments = new Fragment[]{
                    stationInfoWebFragment,
                    stationInfoImageListFragment,
                    stationInfoDocFragment
            };
        }
    }

    //文档类别
    public void getStDocKinds() {
        // The request is asynchronous. On failure stDocKindList keeps its previous value, null on
        // first load, so the picker button stays inactive.
        stationManager.getStDocKinds(new ViewCallBack() {
            @Override
            public void onSuccess() {
                stDocKindList = stationManager.stDocKindList;
                System.out.println("" + stDocKindList.size());
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }


    public void showGrouptreePickerView() {
        oneOptionsGrouptree = new ArrayList<>();
        twoOptionsGrouptree = new ArrayList<>();
        // The first level is the category list itself, not a copy.
        oneOptionsGrouptree = stDocKindList;
        for (int i = 0; i < stDocKindList.size(); i++) {
            List<GroupTree> groupList = new ArrayList<>();
            GroupTree groupItemTree = stDocKindList.get(i);
            List<GroupTree> groupListTreeList = groupItemTree.CHILDREN;
            // A category without children gets one empty GroupTree, so every first-level entry has
            // a second-level list. For example, categories A with children a1 and a2 plus a
            // childless B give [[a1, a2], [empty]].
            if (groupListTreeList == null || groupListTreeList.size() == 0) {
                groupList.add(new GroupTree());
            } else {
                groupList = groupListTreeList;
            }
            twoOptionsGrouptree.add(groupList);
        }

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                String opt1tx = oneOptionsGrouptree.size() > 0 ?
                        oneOptionsGrouptree.get(options1).getPickerViewText() : "";

                // "0" is the ID fallback when there is no first-level entry.
                groupSelectOne = oneOptionsGrouptree.size() > 0 ?
                        oneOptionsGrouptree.get(options1).ID : "0";


                String opt2tx = (twoOptionsGrouptree.size() > 0
                        && twoOptionsGrouptree.get(options1).size() > 0)
                        ? twoOptionsGrouptree.get(options1).get(options2).getPickerViewText()
                        : "";

                // The second-level ID also falls back to "0" when the chosen category's list is
                // empty.
                groupSelectTwo = twoOptionsGrouptree.size() > 0
                        && twoOptionsGrouptree.get(options1).size() > 0
                        ? twoOptionsGrouptree.get(options1).get(options2).ID
                        : "0";

                // The two labels are joined with a space, for example "A a1". If opt2tx is empty,
                // the text ends with a space.
                kndtitle = opt1tx + " " + opt2tx;
                btnTitlebarRight.setText(kndtitle);

                groupSelectOneIndex = options1;
                groupSelectTwoIndex = options2;

                // mSdkid is taken from stDocKindList rather than from the picker lists. A
                // childless category therefore uses its own ID and ignores options2, while a
                // category with children uses the child at options2.
                if (stationInfoDocFragment != null) {
                    if (stDocKindList != null && stDocKindList.size() > 0) {
                        GroupTree groupTree = stDocKindList.get(options1);
                        String id = groupTree.ID;
                        List<GroupTree> children = groupTree.CHILDREN;
                        if (children != null && children.size() > 0) {
                            GroupTree groupTreeChildren = children.get(options2);
                            String childrenID = groupTreeChildren.ID;
                            stationInfoDocFragment.mSdkid = childrenID;
                        } else {
                            stationInfoDocFragment.mSdkid = id;
                        }
                    }
                    // The document fragment reloads only after mSdkid has been set, so the reload
                    // uses the new category.
                    stationInfoDocFragment.initDefaulData();
                }
            }
        })
                .setTitleText("文档类别")
                .setSelectOptions(groupSelectOneIndex, groupSelectTwoIndex, 0)//默认选中项
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setOutSideCancelable(false)
                .isRestoreItem(true)
                .setContentTextSize(16)
                .build();

        // The two levels are linked: the second column shows twoOptionsGrouptree at the first
        // column's selected index.
        pvOptions.setPicker(oneOptionsGrouptree, twoOptionsGrouptree);
        pvOptions.show();
    }

}
