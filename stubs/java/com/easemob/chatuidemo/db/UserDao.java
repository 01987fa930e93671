// Stands in for the chat demo UI's UserDao: keeps the chat contacts in the app's preferences.
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

public class UserDao {

	private final SharedPreferences prefs;

	public UserDao(Context context) {
		prefs = context.getSharedPreferences("chat_contacts", Context.MODE_PRIVATE);
	}

	public void saveContactList(List<User> contactList) {
		SharedPreferences.Editor editor = prefs.edit().clear();
		for (User user : contactList) {
			editor.putString(user.getUsername(), user.getNick());
		}
		editor.apply();
	}
}
