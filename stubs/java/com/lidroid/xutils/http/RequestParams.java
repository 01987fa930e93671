// Stands in for xUtils 2's RequestParams: query-string parameters and file parts of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public List<Map.Entry<String, String>> getQueryStringParams() {
		return queryStringParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
