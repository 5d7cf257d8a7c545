/*
 * Pages through full-size images by URL in a zoomable browser. instantiateItem inflates a page and
 * records it in an ImageHolder kept for each URL. bindImage then shows the bitmap if the shared
 * loader's memory or disk cache has it, or a downloading panel if not. loadImageAt re-runs that
 * binding for a page still attached, and destroyItem detaches the holder from its page.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.util.Logger;
import com.braveza.viewsupport.photoview.PhotoView;
import com.braveza.viewsupport.photoview.PhotoZoomController;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 图片浏览适配器
 */
public class ImageBrowseAdapter extends PagerAdapter{
	private static final String TAG = ImageBrowseAdapter.class.getSimpleName();
	/**
	 * Keyed by URL, so two positions with the same URL share one holder, which follows whichever
	 * of their pages was built last.
	 */
	private HashMap<String,ImageHolder> holders = new HashMap<String,ImageHolder>();
	private ArrayList<String> urls = new ArrayList<String>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private PhotoZoomController.PhotoTapListener tapListener;
	/**
	 * Created on the thread that builds the adapter, so posted bitmap updates run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Set on every PhotoView, so the outer listener can be replaced later without rebinding any
	 * pages.
	 */
	private PhotoZoomController.PhotoTapListener forwardingTapListener = new PhotoZoomController.PhotoTapListener() {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			ImageBrowseAdapter.this.tapListener.onPhotoTap(view, x, y);
		}
	};
	
	public ImageBrowseAdapter(Context activityContext){
		if(activityContext==null){
			Logger.error("ImageBrowseAdapter", "Context is null.");
			throw new NullPointerException();
		}
		this.context = activityContext;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置点击完成回调函数
	 */
	public final void setTapListener(PhotoZoomController.PhotoTapListener listener) {
		this.tapListener = listener;
	}
	
	/**
	 * 设置要设置的图片地址array
	 */
	public final void setUrls(ArrayList<String> imgUrlArray){
		// Only stores the reference; the pager itself is not notified here.
		this.urls = imgUrlArray;
	}
	
	/**
	 * 通过图片索引获得当前图片URL地址
	 */
	private String getUrl(int position){
		return urls.get(position);
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.pager_item_browse_image, null);
		String imgUrl = getUrl(position);
		ImageHolder obj = holders.get(imgUrl);
		if(obj==null){
			obj = new ImageHolder(view);
			holders.put(imgUrl, obj);
		}else{
			obj.view = view;
		}
		// A freshly built page counts as loaded, which lets the posted setImageBitmap in bindImage
		// go ahead.
		obj.loaded = true;
		obj = holders.get(imgUrl);
		if(obj==null){
			Logger.error(TAG, "obj is null.[imgUrl="+imgUrl+"]");
		}else if(obj.view==null){
			Logger.error(TAG, "view is null.[imgUrl="+imgUrl+"]");
		}else{
			bindImage(imgUrl,obj,obj.view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		String imgUrl = urls.get(position);
		ImageHolder holder = holders.get(imgUrl);
		// Clearing loaded makes any still-pending post for this page skip setImageBitmap; nulling
		// view makes loadImageAt skip it. A holder that a later page with the same URL took over
		// stays.
		if (holder.view == object) {
			holder.loaded = false;
			holder.view = null;
		}
		container.removeView((View)object);
	}

	@Override
	public final int getCount() {
		return urls.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 加载指定索引的图片
	 */
	public final void loadImageAt(int position){
		String imgUrl = getUrl(position);
		// Does nothing for an empty URL, an unknown URL, or a page whose view destroyItem has
		// already released.
		if(!TextUtils.isEmpty(imgUrl)){
			ImageHolder obj = holders.get(imgUrl);
			if(obj==null){
				//do nothing;
			}else if(obj.view==null){
				//do nothing;
			}else{
				bindImage(imgUrl,obj,obj.view);
			}
		}
	}
	private void bindImage(String imgUrl,final ImageHolder holder,View v){
		final View showPanel = v.findViewById(R.id.browse_image_item_show_panel);
		View downloadPanel = v.findViewById(R.id.browse_image_item_download_panel);
		ProgressBar progressBar = (ProgressBar)downloadPanel.findViewById(R.id.browse_image_item_progressBar);
		TextView tip = (TextView)downloadPanel.findViewById(R.id.browse_image_item_tip);
		final PhotoView photoView = (PhotoView)v.findViewById(R.id.browse_image_item_context);
		photoView.setOnPhotoTapListener(forwardingTapListener);
		//从缓存中获取图片
		FinalBitmap finalBitmap = BraveZaApp.getInstance().finalBitmap;
		// The memory cache is checked first, and the disk cache only on a miss.
		Bitmap loadedBitmap = finalBitmap.getBitmapFromMemoryCache(imgUrl);
		if(loadedBitmap==null){
			loadedBitmap = finalBitmap.getBitmapFromDiskCache(imgUrl);
		}
		if(loadedBitmap!=null){
			showPanel.setVisibility(View.VISIBLE);
			downloadPanel.setVisibility(View.GONE);
			final Bitmap bm = loadedBitmap;
			//设置图片到UI控件
			handler.post(new Runnable() {
				// Runs on a later pass of the handler, when the page may already be destroyed or
				// the bitmap recycled; hence the check.
				@Override
				public void run() {
					if(holder.loaded && !bm.isRecycled()){
						photoView.setImageBitmap(bm);
					}
				}
			});
		}else{
			/**
			 * 图片还没有下载完成,进入下载模式
			 */
			downloadPanel.setOnClickListener(null);
			
			// With no cached bitmap the page switches to the download panel; its click action is
			// removed and its progress bar and tip are shown.
			showPanel.setVisibility(View.GONE);
			downloadPanel.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tip.setText("正在下载...");
		}
	}
	
	/**
	 * loaded tells pending posts whether to apply their bitmap; view is the page currently bound
	 * to this URL, or null once destroyed.
	 */
	final class ImageHolder{
		boolean loaded = true;
		View view = null;
		
		public ImageHolder(View v){
			view = v;
		}
	}
	
}
