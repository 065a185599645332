package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.f.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the afinal library's HTTP client (not served by any registry): a(url, path, cb)
 * downloads the URL into the file on a background thread. On the main looper it reports
 * onLoading(total, current) whenever the whole percent grows (only when the length is known),
 * then onSuccess(file), or onFailure(error, HTTP status or 0 for an I/O error, message).
 */
public class d_2 {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void a(final String url, final String target, final a_2<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, new File(target), callBack);
			}
		}).start();
	}

	private void download(String url, final File file, final a_2<File> callBack) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			final int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				final String reason = conn.getResponseMessage();
				conn.disconnect();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new IOException(status + " " + reason), status, reason);
					}
				});
				return;
			}
			final long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long current = 0;
			long percent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				if (total > 0 && 100 * current / total > percent) {
					percent = 100 * current / total;
					final long now = current;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, now);
						}
					});
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (final IOException e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, 0, e.getMessage());
				}
			});
		}
	}
}
