/*
 * Shows three task lists as swipeable pages of a YCViewPager, kept in step with a YCTabBar of
 * three text tabs, and opens a search screen from the title bar. The inner adapter builds one
 * HydrometryTaskMimeFragment per page and tags each with its page position through a "statue"
 * argument of 0, 1 or 2. initData looks up the pager and tab bar, so it must run after
 * setContentView. A search filter returned with result code 105 is stored, then handed to the
 * second and third fragments.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.dalbevex.cjsw.Fragment.HydrometryTaskMimeFragment;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.TaskSelectModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

public class HydrometryTaskMimeActivity extends BaseFragmentActivity  implements YCTabBar.YCTabBarCallback,View.OnClickListener {

    HydrometryTaskMimeActivity mActivity;
    HydrometryTaskManager hydrometryTaskManager;
    HydrometryTaskListItemAdapter fragmentAdapter;

    YCViewPager viewPager;
    YCTabBar tabBar;
    /**
     * The adapter constructor creates these and keeps them here so onActivityResult can reach the
     * second and third pages directly.
     */
    public HydrometryTaskMimeFragment fragment1, fragment2,fragment3;
    public Fragment[] fragments;

    TaskSelectModel taskSelectRsultModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_hydrometry_task_list);



        initUI();
        initData();
    }

    private void initData() {


        fragmentAdapter = new HydrometryTaskListItemAdapter(getSupportFragmentManager());
        viewPager = null;
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_HydrometryTaskListActivity_container);
        viewPager.setAdapter(fragmentAdapter);// 设置填充ViewPager页面的适配器
        // The limit equals the page count (3), so the pager keeps all three pages attached while
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        // 设置默认打开的那一个页面（该页面的索引）
        viewPager.setCurrentItem(0, false);



        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HydrometryTaskListActivity_tabbar);
        // Tabs are added in the same order as the fragments, so tab index 0, 1 or 2 maps straight
        // to the same pager page in selectedYCTabBarIndex.
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("待办任务");
        tabBar.addTabItemNoIcon("已办任务");
        tabBar.addTabItemNoIcon("我的发起");
        tabBar.setYCTabBarCallback(this);


    }

    private void initUI() {
        mActivity = this;
        hydrometryTaskManager = new HydrometryTaskManager();

        initTitlebar("我的测验",true);
        setTitlebarRightButtonAndImag("搜索", 0, this);

    }


    @Override
    public void selectedYCTabBarIndex(int index) {

        viewPager.setCurrentItem(index);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text button and the icon button of the title bar fall through to the same search
            // launch.
            case R.id.Button_rightBtnTitle:           //搜索
            case R.id.Button_titlebar_rightIcon: {
                    Intent intent = new Intent(mActivity, HydrometryTaskSearchActivity.class);
                    // The last returned filter is sent so the search screen can start from it. It
                    // is null before any search.
                    intent.putExtra("taskSelectRsultModel", taskSelectRsultModel);

                    startActivityForResult(intent, 0);

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 105 carries a filter. Any other result, such as a cancel, leaves the
        // stored filter and the pages as they are.
        if(resultCode==105){

            if (data != null) {
                taskSelectRsultModel = (TaskSelectModel) data.getSerializableExtra("taskSelectModel");

                    // The new filter goes to pages 1 and 2. Page 0 keeps its current data.
                    fragment2.initData(taskSelectRsultModel);
                    fragment3.initData(taskSelectRsultModel);

            }
        }

    }



    public class HydrometryTaskListItemAdapter extends FragmentPagerAdapter {

        public HydrometryTaskListItemAdapter(FragmentManager fm) {
            super(fm);
            // Each fragment is created only while its field is still null.
            if (fragment1 == null) {
                fragment1 = new HydrometryTaskMimeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("statue", 0);
                fragment1.setArguments(bundle);
            }
            if (fragment2 == null) {
                fragment2 = new HydrometryTaskMimeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("statue", 1);
                fragment2.setArguments(bundle);
            }
            if ( fragment3==null){
                fragment3 = new HydrometryTaskMimeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("statue",2);
                fragment3.setArguments(bundle);
            }


            // getItem and getCount both read this array, so its order sets the page order and its
            // length (3) sets the page count.
            fragments = new Fragment[] { fragment1, fragment2,fragment3};
        }

        @Override
        public Fragment getItem(int id) {
            return fragments[id];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }


}
