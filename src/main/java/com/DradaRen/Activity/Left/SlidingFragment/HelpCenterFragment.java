/*
 * Hosts the help center as four tabs, each showing its own child fragment class inside
 * help_center_tabcontent.
 */
package com.DradaRen.Activity.Left.SlidingFragment;

import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;

import com.DradaRen.Activity.Left.SlidingFragment.HelpCenterTab.FaultHandlingFragment;
import com.DradaRen.Activity.Left.SlidingFragment.HelpCenterTab.NewcomersFragment;
import com.DradaRen.Activity.Left.SlidingFragment.HelpCenterTab.ServiceRuleFragment;
import com.DradaRen.Activity.Left.SlidingFragment.HelpCenterTab.TrafficRulesFragment;
import com.DradaRen.R;
import com.DradaRen.Utils.BaseFragment;

public class HelpCenterFragment extends BaseFragment{

	FragmentTabHost mTabHost = null;
	
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_help_center, null);
		return view;
	}

	@Override
	protected void initFindViewById(View view) {
		mTabHost = (FragmentTabHost)view.findViewById(android.R.id.tabhost); 
        // setup must run before any addTab call. Passing the child fragment manager makes this
        // fragment, not the activity, the owner of the tab fragments.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.help_center_tabcontent);
        // The tags sub1 to sub4 identify the tabs and the indicators are the visible labels. The
        // null bundle means each tab fragment is created without arguments.
        mTabHost.addTab(mTabHost.newTabSpec("sub1").setIndicator("新手上路"),NewcomersFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("sub2").setIndicator("服务规则"), ServiceRuleFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("sub3").setIndicator("交通规则"), TrafficRulesFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("sub4").setIndicator("故障处理"), FaultHandlingFragment.class, null); 
	}

	@Override
	public void initData() {
		
	}
}
