/*
 * Shows a row of banner images in a ViewPager and loops them when there is more than one. setUrls
 * supplies the URL list and refreshes the pager. instantiateItem takes an ImageView from a pool,
 * maps the page position onto a list index and loads that image. destroyItem clears the view and
 * returns it to the pool. Tapping a page opens the image browser fragment at that image's index,
 * with the whole list.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.DetailImageBrowserFragment;
import com.braveza.nuandaoapp.fragments.components.ViewRecycler;

import java.util.ArrayList;

/**
 * 轮播图片适配器
 */
public final class BannerPagerAdapter extends PagerAdapter {
	
	/**
	 * Reuses ImageViews between pages; each new one is screen-wide, has wrap-content height and
	 * scales with center-crop.
	 */
	private ViewRecycler<ImageView> viewPool;
    private ArrayList<String> urls;
    private Context context;
    private int screenWidth;

    public BannerPagerAdapter(Context c) {
        context = c;

        screenWidth = BraveZaApp.getInstance().displayMetrics.widthPixels;

        viewPool = new ViewRecycler<ImageView>() {

            @Override
            protected ImageView createView() {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                return imageView;
            }
        };
    }

    @Override
    public int getCount() {
    	if( urls != null ){
    		// With several URLs the count is made huge so the pager can keep scrolling in either
    		// direction; a single URL gives a count of 1 and no looping.
    		return urls.size() > 1 ? Integer.MAX_VALUE : urls.size();
    	}else{
    		return 0;
    	}
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ImageView img = (ImageView) object;

        // Dropping the bitmap before pooling keeps a reused view from briefly showing, or holding
        // on to, the previous image.
        img.setImageBitmap(null);
        container.removeView(img);

        viewPool.recycle(img);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView img = viewPool.obtain();

        if( urls != null && position >= 0 && !urls.isEmpty() ){
            // Maps the virtual position back onto the list; for example, with 3 URLs position 7
            // gives index 1.
            int index = position%urls.size();
            String imgUrl = urls.get(index);

            img.setTag(imgUrl);
            BraveZaApp.getInstance().finalBitmap.display(img, imgUrl);

            img.setOnClickListener(new BannerClickListener(index));
        }

        container.addView(img);

        return img;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so a new URL
        // list replaces the old images.
        return POSITION_NONE;
    }

    /**
     * 设置图片对应的 url
     * @param list 图片对应的 url
     */
    public void setUrls(ArrayList<String> list){
        urls = list;
        if( urls == null ){
            urls = new ArrayList<String>();
        }
        notifyDataSetChanged();
    }

    /**
     * 点击图片打开图片浏览
     */
    private final class BannerClickListener implements View.OnClickListener {
        private int position;

        public BannerClickListener(int index) {
            position = index;
        }
        @Override
        public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("position", position);
			bundle.putStringArrayList("data_list", urls);
			MyFragmentActivity.startFragment(context, DetailImageBrowserFragment.class, bundle);
		}
    }
}
