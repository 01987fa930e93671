/*
 * Contract through which a host learns the currently selected BaseFragment.
 */
package com.galrinor.fbb.lawyer.interfaces;

import com.galrinor.fbb.lawyer.base.BaseFragment;

/**
 * 设置当前选中的Fragment
 */
public interface IBackHandled {
	void setSelectedFragment(BaseFragment backHandledFragment);
}
