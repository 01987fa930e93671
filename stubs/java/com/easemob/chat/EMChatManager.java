// Stands in for the chat service SDK's EMChatManager: a plain local session (no chat server).
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private String currentUser;
	private String currentUserNick;
	private boolean conversationsLoaded;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Any non-empty name and password succeed here, and the callback runs at once on the caller's
	 * thread, whereas the SDK checks them against its server and answers asynchronously.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1, "username or password is empty");
			return;
		}
		synchronized (this) {
			currentUser = username;
			conversationsLoaded = false;
		}
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			currentUserNick = null;
			conversationsLoaded = false;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized void loadAllConversations() {
		conversationsLoaded = currentUser != null;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	synchronized boolean isLoggedIn() {
		return currentUser != null;
	}
}
