package network;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a form to the app's server and returns the reply's body.
 */
public class HttpRequester {

	/**
	 * The params go form-encoded in the body of a POST, or in the query of any other method.
	 * Failures, an error status among them, throw.
	 */
	public String request(String url, String method, List<NameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair param : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Names and values are encoded separately, so an '&' or '=' inside them cannot split a
			// pair.
			form.append(URLEncoder.encode(param.getName(), "UTF-8"))
					.append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}

		boolean post = "POST".equals(method);
		if (!post && form.length() > 0) {
			// Appends to an existing query with '&': "a?x=1" with y=2 becomes "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (post) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// The body is written in UTF-8, the same charset URLEncoder used.
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}

		// An error status makes getInputStream throw, so no error body is ever returned.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			body.write(buffer, 0, read);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
