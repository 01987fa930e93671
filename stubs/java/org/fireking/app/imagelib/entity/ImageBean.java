// Stand-in for the image browser library's ImageBean: one image address handed to ImageBrowserActivity.
package org.fireking.app.imagelib.entity;

import java.io.Serializable;

public class ImageBean implements Serializable {
	private final String url;

	public ImageBean(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
