/*
 * Supplies the pages of a station detail view pager from a fragment list that is built once in the
 * constructor. The station type and the user's permissions, both checked only at construction,
 * decide which pages exist and in what order. getItem and getCount simply read that list, so the
 * set of pages stays fixed until a new adapter is built.
 */
package com.dalbevex.cjsw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalbevex.cjsw.Fragment.ApprovalFragment;
import com.dalbevex.cjsw.Fragment.IntervalCompareFragment;
import com.dalbevex.cjsw.Fragment.StationPrecipitationFragment;
import com.dalbevex.cjsw.Fragment.StationPropertyFragment;
import com.dalbevex.cjsw.Fragment.StationZQFragment;
import com.dalbevex.cjsw.Fragment.WChartFragment;
import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Model.StationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 站详情：主界面viewpager
 */
public class StationDetailFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Page positions follow this list's order, so a page's index depends on which optional pages
     * were added; for a reservoir without DDPF, for example, the chart page sits at index 3.
     */
    public List<Fragment> fragments;
    /**
     * Each adapter creates its own fragments, so two station screens never share one.
     */
    public StationZQFragment stationZQFragment;
    public StationPrecipitationFragment stationPrecipitationFragment;
    public StationPropertyFragment stationPropertyFragment;
    public IntervalCompareFragment intervalCompareFragment;
    public ApprovalFragment approvalFragment; // 审批
    public WChartFragment wChartFragment;

    int stationType;

    public StationDetailFragmentAdapter(FragmentManager fm, int stationType) {
        super(fm);
        this.stationType = stationType;
        stationZQFragment = new StationZQFragment();
        stationPrecipitationFragment = new StationPrecipitationFragment();
        stationPropertyFragment = new StationPropertyFragment();
        // The interval comparison fragment is created for every station type but becomes a page
        // only for non-reservoirs whose user has LSTQ.
        intervalCompareFragment = new IntervalCompareFragment();
        // 如果为水库，按权限加入审批与图表页
        if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            // The approval and chart fragments are created only for reservoirs; for other station
            // types these fields stay null.
            approvalFragment = new ApprovalFragment();
            wChartFragment = new WChartFragment();
            fragments = new ArrayList<>();
            fragments.add(stationZQFragment);
            fragments.add(stationPrecipitationFragment);
            fragments.add(stationPropertyFragment);
            if (AuthorityManager.hasPermission("DDPF")) {
                fragments.add(approvalFragment);
            }
            if (AuthorityManager.hasPermission("KRQX")) {
                fragments.add(wChartFragment);
            }
        } else {
            fragments = new ArrayList<>();
            fragments.add(stationZQFragment);
            fragments.add(stationPrecipitationFragment);
            fragments.add(stationPropertyFragment);
            // 有权限时加入历史对比页
            if (AuthorityManager.hasPermission("LSTQ")) {
                fragments.add(intervalCompareFragment);
            }
        }
    }

    @Override
    public Fragment getItem(int id) {
        return fragments.get(id);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
