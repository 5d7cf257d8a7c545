/*
 * Shows one product's details in a pull-to-refresh scroll view, with a like button and a share
 * action. It works with the vertical pager held in DetailFragment's static verticalViewPager.
 * onCreate reads the product id and builds the reusable detail and like requests. createView fills
 * the scroll view, creates the ProductViewHolder and schedules a programmatic refresh 100 ms
 * later, so the first load goes through refreshListener. The detail callback stores the product,
 * fills the holder's views and passes the product to DetailFragment.productReceiver. It then drops
 * the pager's second page when there is no story, or loads the story HTML into that page; like
 * results are added to the product's like count for display.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.fragments.components.ImageViewerLayout;
import com.braveza.nuandaoapp.fragments.detailUtils.view.VerticalViewPager;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.AddLikeProtocol;
import com.braveza.nuandaoapp.request.ProductDetailProtocol;
import com.braveza.nuandaoapp.pojo.DetailProduct;
import com.braveza.nuandaoapp.util.ShareHelper;

import java.util.List;

public class DetailProductFragment2 extends BaseFragment implements View.OnClickListener{
    /**
     * Created once in onCreate with the id from the arguments and run again on each pull.
     */
    private BaseProtocol<DetailProduct> productRequest;
    private AddLikeProtocol likeRequest;
    /**
     * Null until the first successful load; both share and like check it before acting.
     */
    DetailProduct product;

    /**
     * True while the detail request runs; it blocks overlapping refreshes and like taps.
     */
    boolean loading;

    VerticalViewPager detailPager;

    private ScrollView scrollView;
    PullToRefreshScrollView scrollRefresh;
    TextView storyToggle;
    ProductViewHolder holder;

    /**
     * Square params the size of the screen width, so the gallery is w × w pixels, for example 1080
     * × 1080 on a display 1080 pixels wide.
     */
    private LinearLayout.LayoutParams galleryLayoutParams;

    PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            if (!loading) {
                loading = true;
                productRequest.execute();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        }
    };

    @Override
    protected final int getRightButtonIcon() {
        return R.drawable.share;
    }

    @Override
    protected final int getLeftButtonIcon() {
        return R.drawable.back;
    }

    @Override
    protected final View.OnClickListener getRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (product != null) {
                    ShareHelper.shareContent(product.getShareInfo());
                }
            }
        };
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "id" argument is read without a null check, so the arguments have to be set before
        // creation.
        int id = getArguments().getInt("id");

        productRequest = new ProductDetailProtocol(id, new BaseProtocol.ProtocolCallback() {
            @Override
            public void onSuccess(Object obj) {
                DetailProduct p = (DetailProduct) obj;
                loading = false;
                if (scrollRefresh != null) {
                    scrollRefresh.onRefreshComplete();
                }
                if (!destroyed) {
                    product = p;
                    // holder is made in createView. The delayed setRefreshing there means the
                    // first load starts only after the holder exists.
                    holder.gallery.setImages(product.getGallerys());
                    holder.nameText.setText(product.getProductname());
                    holder.salePriceText.setText(product.getShopPriceStr());
                    String rs = product.getRetailPriceStr();
                    holder.retailPriceText.setText(rs);
                    // The retail price and the discount show or hide together, both depending on
                    // whether the retail price string is empty.
                    boolean vis = !TextUtils.isEmpty(rs);
                    holder.retailPriceText.setVisibility(vis ? View.VISIBLE : View.GONE);
                    holder.discountText.setText(product.getDiscountStr());
                    holder.discountText.setVisibility(vis ? View.VISIBLE : View.GONE);
                    holder.descText.setText(product.getDescription());
                    holder.detailText.setText(getString(R.string.detail_product_detail_content, product.getDesigner(), product
                            .getBrandname(), product.getMaterial(), product.getBrandorigin()));
                    holder.shipText.setText(getString(R.string.detail_product_ship_time, product.getShiptime()));
                    holder.detailTitleText.setText(R.string.detail_product_detail_title);
                    holder.shipTitleText.setText(R.string.detail_product_ship_title);
                    // The sold-out flag appears when the quantity is 0 or less.
                    boolean stock = product.getQuantity() > 0;
                    holder.soldOutFlag.setVisibility(stock ? View.GONE : View.VISIBLE);
                    int like = product.getLiked();
                    holder.setLikeState(like);
                    DetailFragment.productReceiver.setProduct(p);
                    // without a story the second page is dropped from the vertical pager
                    if (TextUtils.isEmpty(p.getStory())) {
                        storyToggle.setVisibility(View.GONE);
                        // Removing index 1 changes the shared adapter's page list directly. The
                        // size check means a later load without a story removes nothing once only
                        // one page is left.
                        List<Fragment> fragments = detailPager.getAdapter().getFragments();
                        if (fragments.size()>1){
                            fragments.remove(1);
                        }
                    } else {
                        storyToggle.setVisibility(View.VISIBLE);
                        // The page at index 1 is cast to DetailProductFragmentWebView, and the
                        // story HTML is rendered there.
                        DetailProductFragmentWebView webView = (DetailProductFragmentWebView) detailPager.getAdapter().getFragments().get(1);
                        webView.loadHtml(p.getStory());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                loading = false;
                if (scrollRefresh != null) {
                    scrollRefresh.onRefreshComplete();
                }
                if (destroyed) {
                }
            }
        });
        likeRequest = new AddLikeProtocol(id, new BaseProtocol.ProtocolCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The result is an Integer passed straight to setLikeState, which shows the
                // checked icon only for the value 1.
                int like = (Integer) obj;
                hideLoading();
                holder.setLikeState(like);
            }

            @Override
            public void onError(String errorMsg) {
                hideLoading();
            }
        });
        // The gallery size uses the app-wide display metrics, so it matches the full screen width,
        // not the width of this view.
        DisplayMetrics m = BraveZaApp.getInstance().displayMetrics;
        int w = m.widthPixels;
        galleryLayoutParams = new LinearLayout.LayoutParams(w, w);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_detail_product2, null);
        setupTitleViews(view);
        // The pager comes from DetailFragment's static field, so DetailFragment has to have
        // created it before this view is built.
        detailPager = DetailFragment.verticalViewPager;
        scrollRefresh = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        scrollRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollRefresh.setOnRefreshListener(refreshListener);
        scrollView = scrollRefresh.getRefreshableView();
        scrollView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        scrollView.setFadingEdgeLength(0);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // With scrollView as the root, the content is attached directly, and the returned view is
        // that root, which is why pull_detail is looked up in it.
        View v = layoutInflater.inflate(R.layout.content_detail_product, scrollView);
        storyToggle = (TextView) v.findViewById(R.id.pull_detail);
        storyToggle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                detailPager.showOtherPage();
            }
        });
        holder = new ProductViewHolder(scrollView.findViewById(R.id.container));
        scrollRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                //主动刷新界面
                scrollRefresh.setRefreshing();
            }
        }, 100);
        // The toggle text follows the shown page: page 0 gets the up_Pull text and any other page
        // gets buttom_Pull.
        detailPager.setOnPageShownListener(new VerticalViewPager.OnPageShownListener() {
            @Override
            public void onPageShown(int page) {
                if (page==0){
                    storyToggle.setText(getResources().getString(R.string.up_Pull));
                }else{
                    storyToggle.setText(getResources().getString(R.string.buttom_Pull));
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_flag:
            case R.id.like_num: {
                // Like taps are ignored while the detail request runs, and until a product has
                // loaded: the shown count starts from its likenum.
                if (!loading && product != null) {
                    showLoading();
                    likeRequest.executePost();
                }
                break;
            }
        }
    }

    /**
     * Looks up the content views once and keeps them. The constructor also applies the square
     * gallery params and sends clicks on the like icon and the like count to the fragment's
     * onClick.
     */
    final class ProductViewHolder {
        View rootView;
        View soldOutFlag;
        ImageViewerLayout gallery;
        TextView nameText;
        TextView salePriceText;
        TextView retailPriceText;
        TextView discountText;
        TextView descText;
        TextView detailText;
        TextView shipText;
        TextView detailTitleText;
        TextView shipTitleText;
        ImageView likeFlagView;
        TextView likeNumView;

        public ProductViewHolder(View view) {
            rootView = view;
            soldOutFlag = view.findViewById(R.id.sold_out_flag);
            gallery = (ImageViewerLayout) view.findViewById(R.id.gallery);
            gallery.setLayoutParams(galleryLayoutParams);
            nameText = findTextView(view, R.id.name);
            salePriceText = findTextView(view, R.id.sale_price);
            retailPriceText = findTextView(view, R.id.retail_price);
            discountText = findTextView(view, R.id.discount);
            descText = findTextView(view, R.id.desc);
            detailText = findTextView(view, R.id.detail_content);
            shipText = findTextView(view, R.id.ship_content);
            detailTitleText = findTextView(view, R.id.detail_title);
            shipTitleText = findTextView(view, R.id.ship_title);
            likeFlagView = (ImageView) view.findViewById(R.id.like_flag);
            likeNumView = (TextView) view.findViewById(R.id.like_num);
            likeFlagView.setOnClickListener(DetailProductFragment2.this);
            likeNumView.setOnClickListener(DetailProductFragment2.this);
        }

        public final void setLikeState(int like) {
            // Example: with likenum 12, like 1 shows the checked icon and 13, while like 0 shows
            // the plain icon and 12. It reads the outer product field, so a product must have
            // loaded first.
            boolean likeFlag = like == 1;
            int imgId = likeFlag ? R.drawable.tab_like_checked : R.drawable.tab_like;
            likeFlagView.setImageResource(imgId);
            int num = product.getLikenum() + like;
            likeNumView.setText(num + "");
        }

        private TextView findTextView(View view, int id) {
            return (TextView) view.findViewById(id);
        }

    }

}
