/*
 * Shows a swipeable pager of images with a row of position dots below. onCreate reads the URL list
 * and the starting index from the arguments. createView makes one dot per URL, highlights the
 * starting dot, attaches an ImageBrowseAdapter to the zoomable pager and moves to the starting
 * page. On each page change, the listener records the position, asks the adapter to load that
 * page's image and restyles the dots: the selected one uses the full dot drawable and the rest the
 * faded one. The dot array is sized from the URL list, so the two have the same length.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.fragments.adapters.ImageBrowseAdapter;
import com.braveza.viewsupport.ZoomViewPager;
import com.braveza.viewsupport.photoview.PhotoZoomController;

import java.util.ArrayList;

public class DetailImageBrowserFragment extends BaseFragment implements View.OnClickListener {

    private ZoomViewPager viewPager;
    /**
     * Index into imageUrls, taken from the "position" argument and updated on every page change.
     */
    private int currentPosition = 0;
    private ImageBrowseAdapter pagerAdapter;
    private ArrayList<String> imageUrls;
    private ImageView[] dots;
    private ViewGroup dotsContainer;
    private ImageView currentDot;

    /**
     * Taps on a photo do nothing.
     */
    private PhotoZoomController.PhotoTapListener tapListener = new PhotoZoomController.PhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从上一个界面获取数据
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the "data_list" argument has to be set
        // before creation; createView sizes the dots from this list.
        imageUrls = bundle.getStringArrayList("data_list");
        currentPosition = bundle.getInt("position");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_detail_image_browser, null);
        viewPager = (ZoomViewPager) view.findViewById(R.id.viewpager);

        //Dots
        dots = new ImageView[imageUrls.size()];
        dotsContainer = (ViewGroup) view.findViewById(R.id.viewGroup);
        int eightDpPx = BraveZaApp.getEightDpPx();

        for (int i = 0; i < imageUrls.size(); i++) {
            //设置dots之间的空隙..
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot gets an 8 dp left margin to space it from its neighbour; the params passed
            // to addView below are the ones the dot keeps in the container.
            layoutParams.setMargins(eightDpPx, 0, 0, 0);
            currentDot = new ImageView(getActivity());
            currentDot.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
            dots[i] = currentDot;
            // Only the dot at the starting position is drawn full; the others use the faded
            // drawable.
            if (i == currentPosition) {
                dots[i].setBackgroundResource(R.drawable.dot);
            } else {
                dots[i].setBackgroundResource(R.drawable.dot_40);
            }
            dotsContainer.addView(dots[i], layoutParams);
        }

        pagerAdapter = new ImageBrowseAdapter(getActivity());
        pagerAdapter.setUrls(imageUrls);
        pagerAdapter.setTapListener(tapListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.keepNeighboursLoaded();
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Moves to the page that was passed in; its dot was already highlighted in the loop above.
        viewPager.setCurrentItem(currentPosition);


        return view;
    }

    /**
     * ViewPage 页面更改时的监听器..
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int i) {
            currentPosition = i;
            //更新图片
            pagerAdapter.loadImageAt(currentPosition);
            //更新Dots小圈
            for (int index = 0; index < dots.length; index++) {
                dots[i].setBackgroundResource(R.drawable.dot);
                if (i != index) {
                    dots[index].setBackgroundResource(R.drawable.dot_40);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };


}
