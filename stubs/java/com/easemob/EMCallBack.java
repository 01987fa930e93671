// Stands in for the chat service SDK's EMCallBack: the outcome of login/logout.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
