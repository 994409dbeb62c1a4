// Stand-in for xUtils3's RequestParams (outside library not served by any registry), with
// 3.3-3.5 rules: a null value is not sent, and a File makes the POST multipart/form-data.
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final String uri;
	/** Name and value pairs in the order added; a value is a String or a File. */
	private final List<Object[]> params = new ArrayList<>();

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public void addParameter(String name, Object value) {
		if (value != null) {
			params.add(new Object[] { name, value instanceof File ? value : String.valueOf(value) });
		}
	}

	public void addBodyParameter(String name, File file) {
		if (file != null) {
			// Shares one list with addParameter values; xUtils3 keeps file parameters separately.
			params.add(new Object[] { name, file });
		}
	}

	public List<Object[]> getParams() {
		return params;
	}
}
