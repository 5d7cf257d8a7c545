/*
 * ViewPager adapter for home ads, with one ImageView per page taken from a ViewRecycler pool and
 * returned to it in destroyItem. With more than one ad, page positions wrap over the list by
 * modulo. Pages are recreated whenever setAds changes the data. A tap reads the ad from the view
 * tag and acts on its type: 0 opens the link in WebFragment, 2 opens a product detail and 1 adds a
 * sale products fragment to the tab content.
 */
package com.braveza.nuandaoapp.fragments.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.SaleProductsFragment;
import com.braveza.nuandaoapp.fragments.WebFragment;
import com.braveza.nuandaoapp.fragments.components.ViewRecycler;
import com.braveza.nuandaoapp.pojo.HomeAdModel;
import com.braveza.nuandaoapp.pojo.Sale;

import java.util.ArrayList;

public final class HomeAdAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Reuses ImageViews across pages; each is made center-cropped on first creation.
	 */
	private ViewRecycler<ImageView> viewPool;
	private ArrayList<HomeAdModel> ads;

	public HomeAdAdapter(Context context) {
		this.context = context;
		viewPool = new ViewRecycler<ImageView>() {

			@Override
			protected ImageView createView() {
				ImageView imgView = new ImageView(HomeAdAdapter.this.context);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				return imgView;
			}
		};
	}

	@Override
	public int getCount() {
		// More than one ad: page endlessly
		return ads != null ? (ads.size() > 1 ? Integer.MAX_VALUE : ads.size()) : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView imgView = (ImageView) object; 
		// Clears the bitmap before pooling, so a reused view does not briefly show the previous
		// ad.
		imgView.setImageBitmap(null);
		container.removeView(imgView);
		viewPool.recycle(imgView);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imgView = viewPool.obtain();
		if (position >= 0 && ads != null && !ads.isEmpty()) {
			// Maps the large paging position onto the list; with 3 ads, position 7 gives index 1,
			// the second ad.
			position %= ads.size();
			HomeAdModel ad = ads.get(position);
			imgView.setTag(ad);
			BraveZaApp.getInstance().finalBitmap.display(imgView, ad.getImg());
			imgView.setOnClickListener(new AdClickListener());
		}
		// Adds the view even when there are no ads, so the pager always gets a page for the
		// position it asked for.
		container.addView(imgView);
		return imgView;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-instantiate every page after
		// notifyDataSetChanged, so a new ad list takes effect at once.
		return POSITION_NONE;
	}

	public void setAds(ArrayList<HomeAdModel> ads) {
		this.ads = ads;
		// A null list becomes empty, so getCount returns 0 rather than reading null.
		if (ads == null) {
			this.ads = new ArrayList<HomeAdModel>();
		}
		notifyDataSetChanged();
	}

	private final class AdClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			HomeAdModel ad = (HomeAdModel) v.getTag();
			if (ad != null) {
				switch (ad.getType()) {
				case 0:
					Bundle bundle = new Bundle();
					bundle.putString("url", ad.getLink());
					// A type of -1 makes WebFragment load the given link instead of an article.
					bundle.putInt("type", -1);
					bundle.putString("title", ad.getTitle());
					MyFragmentActivity.startFragment(context, WebFragment.class, bundle);
					((Activity)context).overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
					break;
				case 2:
					// The link must parse as an integer product id, or parseInt throws.
					MyFragmentActivity.openDetail(context, Integer.parseInt(ad.getLink()));
					break;
				case 1:
					// The sale is built from the ad fields, with the link parsed as the sale id;
					// context must be a FragmentActivity for the transaction below.
					SaleProductsFragment  salFragment = new SaleProductsFragment();
					Bundle args = new Bundle();
					Sale s = new Sale();
					s.setName(ad.getTitle());
					s.setTitle(ad.getTitle());
					s.setId(Integer.parseInt(ad.getLink()));
					s.setEndAt(ad.getEndat());
					args.putParcelable("sale", s);
					salFragment.setArguments(args);
					((FragmentActivity)context).getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, salFragment, "sale_product").commit();
					break;
				}
			}
		}
	}

}
