package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the smart-image-view library (not served by any registry): an ImageView whose
 * setImageUrl loads the image on a background thread and shows it on the main looper. A failed
 * load leaves the current image; only the latest URL asked for is shown.
 */
public class SmartImageView extends ImageView {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile String imageUrl;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		imageUrl = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					return;
				}
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}
}
