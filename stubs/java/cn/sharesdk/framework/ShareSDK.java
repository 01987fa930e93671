// Stand-in for the share SDK's ShareSDK: looks up a platform by its name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static Platform getPlatform(Context context, String name) {
		// The context is ignored. Only the three names below are known, any other gives null, and
		// every call builds a new platform.
		return getPlatform(name);
	}

	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		return null;
	}
}
