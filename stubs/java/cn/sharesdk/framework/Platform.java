// Stand-in for the share SDK's Platform: share() hands the parameters over and reports completion to the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Nothing is sent anywhere. With a listener set, onComplete runs at once on the calling thread
	 * with a copy of the parameters plus "platform". onError and onCancel are never called, and
	 * with no listener the call does nothing.
	 */
	public void share(ShareParams params) {
		if (listener == null) {
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>(params.values);
		res.put("platform", name);
		listener.onComplete(this, ACTION_SHARE, res);
	}

	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}
	}
}
