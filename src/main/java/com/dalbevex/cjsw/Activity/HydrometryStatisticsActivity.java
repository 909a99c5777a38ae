/*
 * Holds the three statistics pages (测次统计, 项目统计, 测站统计) in a pager driven by a tab bar; choosing a
 * tab shows the page with the same index.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dalbevex.cjsw.Adapter.HydrometryStatisticsFragmentAdapter;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

public class HydrometryStatisticsActivity extends BaseFragmentActivity implements YCTabBar.YCTabBarCallback {
	HydrometryStatisticsFragmentAdapter fragmentAdapter;
    ViewPager viewPager;
    // 标签栏
    YCTabBar tabBar; 
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_statistics);
        
        initTitlebar("测验统计", true);
        
        initUI();
    }
	
	private void initUI()
	{
		fragmentAdapter = new HydrometryStatisticsFragmentAdapter(getSupportFragmentManager());
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        
        viewPager.setAdapter(fragmentAdapter);
        // The offscreen limit equals the page count, so all pages are built at once and kept alive
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setCurrentItem(0, false);
        
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HydrometryStatisticsActivity_tabbar);
        tabBar.addTabItemNoIcon("测次统计");
		tabBar.addTabItemNoIcon("项目统计");
		tabBar.addTabItemNoIcon("测站统计");
		tabBar.setYCTabBarCallback(this);
	}

	@Override
	public void selectedYCTabBarIndex(int index) {
		// Tabs and pages are in the same order; false skips the slide animation.
		viewPager.setCurrentItem(index, false);
	}


}
