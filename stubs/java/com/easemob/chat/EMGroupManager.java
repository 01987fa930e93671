// Stands in for the chat service SDK's EMGroupManager: the lawyer app has no chat groups.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public void loadAllGroups() {
		// no groups are kept locally: nothing to load
	}
}
