/*
 * Stand-in for afinal's FinalBitmap (not served): loads an image URL into a view through a memory
 * cache and a disk cache in the app's cache folder.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private final File diskDir;
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view shows last; the views' own tags belong to the app. */
	private final Map<View, String> shown = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		diskDir = new File(context.getCacheDir(), "images");
		diskDir.mkdirs();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(final View view, final String url) {
		if (view == null || url == null) {
			return;
		}
		shown.put(view, url);
		Bitmap cached = getBitmapFromMemoryCache(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmapFromDiskCache(url);
				if (bitmap == null) {
					try {
						byte[] data = FinalHttp.readAll(new URL(url).openStream());
						FileOutputStream out = new FileOutputStream(diskFile(url));
						out.write(data);
						out.close();
						bitmap = decode(data);
					} catch (Exception e) {
						return;
					}
				}
				if (bitmap == null) {
					return;
				}
				memory.put(url, bitmap);
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled list row may show another URL by now.
						if (url.equals(shown.get(view))) {
							show(view, loaded);
						}
					}
				});
			}
		});
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	public Bitmap getBitmapFromMemoryCache(String url) {
		return url == null ? null : memory.get(url);
	}

	public Bitmap getBitmapFromDiskCache(String url) {
		File file = url == null ? null : diskFile(url);
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			Bitmap bitmap = decode(FinalHttp.readAll(new FileInputStream(file)));
			if (bitmap != null) {
				memory.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap decode(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private File diskFile(String url) {
		return new File(diskDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	/** Bytes held on disk. */
	public long getCacheSize() {
		long size = 0;
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}

	public void clearCache() {
		memory.evictAll();
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
