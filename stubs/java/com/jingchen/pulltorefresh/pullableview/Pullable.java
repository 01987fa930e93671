// Stand-in for the pull-to-refresh library's Pullable: a content view that says whether it can be pulled.
package com.jingchen.pulltorefresh.pullableview;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
