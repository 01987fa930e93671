// Stands in for the chat demo UI's DemoHXSDKHelper: the chat account the app logged in with.
package com.easemob.chatuidemo;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

public class DemoHXSDKHelper {

	private static final DemoHXSDKHelper INSTANCE = new DemoHXSDKHelper();

	private String userName;
	private String password;
	private Map<String, User> contactList = new HashMap<String, User>();

	public static DemoHXSDKHelper getInstance() {
		return INSTANCE;
	}

	public synchronized boolean isLogined() {
		return userName != null && password != null && EMChat.getInstance().isLoggedIn();
	}

	public synchronized void setUserName(String userName) {
		this.userName = userName;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			password = null;
			contactList = new HashMap<String, User>();
		}
		EMChatManager.getInstance().logout(callback);
	}
}
