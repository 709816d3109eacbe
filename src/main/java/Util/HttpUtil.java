/*
 * Fetches a URL with an HTTP GET on a new thread and returns the response body decoded as UTF-8.
 * The calling thread blocks in task.get() until the body is read or the request fails.
 */
package Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Plain HTTP GET run on a thread of its own; the caller waits for the body.
 */
public class HttpUtil {

	public static String getRequest(final String url) throws InterruptedException, ExecutionException {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					return out.toString("UTF-8");
				} finally {
					// Runs whether the read succeeds or throws, so the connection is released on
					// every path.
					connection.disconnect();
				}
			}
		});
		new Thread(task).start();
		// Any exception thrown while connecting or reading reaches the caller wrapped in
		// ExecutionException.
		return task.get();
	}
}
