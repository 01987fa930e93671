/*
 * Hosts the bottom-tab main screen: the RadioGroup decides which fragment fills fl_content, and
 * fragments ask for a tab switch or the studio page through onFragmentHandle. Back presses go
 * first to the fragment registered through setSelectedFragment. Tab switches requested by
 * fragments are made by checking a radio button, which fires onCheckedChanged, so that listener is
 * the single place the fragment is replaced.
 */
package com.galrinor.fbb.lawyer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.lawyerstudio.TestLawyerDynamicShowActivity;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.base.BaseFragment;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.interfaces.IBackHandled;
import com.galrinor.fbb.lawyer.utils.ActivityList;

/**
 * 主界面：底部首页、发现、我的三个标签，每次切换都新建该标签的Fragment
 */
public class FbbMainActivity extends BaseActivity implements IBackHandled,
		BaseFragment.onFragmentListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_tab;
	private BaseFragment selectedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fbb_main);
		ActivityList.activityList.add(this);
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		// Shows the home fragment directly rather than through rg_tab.check, so onCheckedChanged
		// does not fire for this first tab.
		showTab(R.id.rb_home);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showTab(checkedId);
	}

	/** 新建并显示标签对应的Fragment，"我的"因此总显示最近一次登录保存的数据 */
	private void showTab(int tabId) {
		BaseFragment fragment;
		if (tabId == R.id.rb_discover) {
			fragment = new DiscoverFragment();
		} else if (tabId == R.id.rb_mine) {
			fragment = new MineFragment();
		} else {
			fragment = new HomeFragment();
		}
		// Any id other than discover or mine, including rb_home, yields HomeFragment; replace
		// removes the previous fragment from fl_content, so a tab's state does not survive a
		// switch.
		getFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
	}

	@Override
	public void setSelectedFragment(BaseFragment backHandledFragment) {
		// Kept only so onBackPressed can offer the back key to that fragment first; it may stay
		// null.
		selectedFragment = backHandledFragment;
	}

	@Override
	public void onFragmentHandle(int index) {
		switch (index) {
		case JumpCode.FRAGMENT_SWITCH_STUDIO:
			// 律师工作室：本版本只有 activity/lawyerstudio 中律师自己的动态页
			Bundle bundle = new Bundle();
			bundle.putString("from", "person");
			Intent intent = new Intent(this, TestLawyerDynamicShowActivity.class);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		case JumpCode.FRAGMENT_SWITCH_DISCOVER:
			// check fires onCheckedChanged, which swaps the fragment; checking the button that is
			// already checked fires nothing, so the current fragment stays.
			rg_tab.check(R.id.rb_discover);
			break;
		case JumpCode.FRAGMENT_SWITCH_MINE:
			rg_tab.check(R.id.rb_mine);
			break;
		default:
			// 咨询与首页都在首页标签
			rg_tab.check(R.id.rb_home);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs unless a registered fragment returns true from
		// handleBackPressed, meaning it consumed the key itself.
		if (selectedFragment == null || !selectedFragment.handleBackPressed()) {
			super.onBackPressed();
		}
	}
}
