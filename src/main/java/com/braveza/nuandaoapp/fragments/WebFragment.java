/*
 * Shows a web page inside a pull-to-refresh WebView, set up from the fragment arguments read in
 * onCreate. createView builds the title bar, the optional back/forward/reload panel and the
 * WebView settings. It then starts a refresh shortly after creation, so the first load and every
 * pull go through onRefresh. onRefresh loads an article address built from the server setting when
 * a non-negative article id was passed, and the stored url otherwise. On the payment screen, a
 * finished page that matches the payment check leads to the orders screen after a delay.
 */
package com.braveza.nuandaoapp.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.util.Logger;

public class WebFragment extends BaseFragment {
	/**
	 * Comes from the "type" argument, which defaults to -1 when absent; any negative value makes
	 * onRefresh load url instead of an article.
	 */
	private int articleId;
	private String url;
	WebView webView;
	private PullToRefreshWebView refreshView;

	private boolean showOption;
	private View optionPanel;

	private String title;
	/**
	 * When true, the left title button finishes the whole activity instead of calling
	 * exitToBottom.
	 */
	private boolean finishOnBack;

	public static enum PageType {
		ABOUT_US,
		CONTACT_US,
		REJECT_RULES,
		SHIP_DESC, SERVICE_CONTENET
	}
	/**
	 * Title string resource id, 0 when the argument is absent; it is also compared against the
	 * payment title to enable the post-payment redirect.
	 */
	int titleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		articleId = args.getInt(
				"type", -1);
		url = args.getString("url");
		// A null or empty url falls back to a blank page, so onRefresh always has something to
		// load.
		if (TextUtils.isEmpty(url)) {
			url = "about:blank";
		}

		titleId = args.getInt("title_id");
		title = args.getString("title");

		finishOnBack = args.getBoolean("is_back_finish", false);

		showOption = args.getBoolean("show_option", false);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_web, null);
		// A positive resource id wins over the plain title string.
		if (titleId>0) {
			setupTitleBar(view, titleId);
		} else {
			setupTitleBar(view, title);
		}

		refreshView = (PullToRefreshWebView) view.findViewById(R.id.webView);
		optionPanel = view.findViewById(R.id.option_panel);
		// GONE removes the panel from layout entirely, and its buttons get listeners only when it
		// is shown.
		optionPanel.setVisibility(showOption ? View.VISIBLE : View.GONE);
		if (showOption) {
			view.findViewById(R.id.back).setOnClickListener(backListener);
			view.findViewById(R.id.forward).setOnClickListener(forwardListener);
			view.findViewById(R.id.refresh).setOnClickListener(reloadListener);
		}

		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(refreshListener);
		webView = refreshView.getRefreshableView(); 
		webView.setWebViewClient(new WebViewClient() {

			// Loads every followed link in this same WebView and returns true, so navigation stays
			// inside the fragment.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.debug("WebFragment", "title="+view.getTitle());
				// After payment, wait briefly and then show the orders
				if (titleId == R.string.pay_title &&
				   (view.getTitle().length() == 0 || view.getTitle().contains("shop.example/pay/paypalwap?out_trade_no"))) {
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The 2000 ms wait can outlast the fragment, so the destroyed flag
							// stops navigation after teardown.
							if (destroyed) {
								return;
							}
							MyFragmentActivity.startFragment(getActivity(), OrdersFragment.class, null);
							getActivity().finish();
						}
					}, 2000);
				}
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// No cache, so each load and pull-to-refresh fetches fresh content from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Wide viewport together with overview mode opens pages zoomed out to fit the screen
		// width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		
		// setRefreshing shows the indicator and fires refreshListener, which does the actual
		// loadUrl; the 100 ms delay lets the view be laid out first.
		refreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.setRefreshing();
			}
		}, 100);
		return view;
	}

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// At the first page canGoBack is false, so the tap does nothing.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			}
		}
	};

	View.OnClickListener forwardListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (webView != null && webView.canGoForward()) {
				webView.goForward();
			}
		}
	};
	View.OnClickListener reloadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (webView != null) {
				webView.reload();
			}
		}
	};

	@Override
	protected View.OnClickListener getLeftButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finishOnBack) {
					getActivity().finish();
				} else {
					exitToBottom();
				}
			}
		};
	}

	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.back;
	}

	private PullToRefreshBase.OnRefreshListener<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener<WebView>() {
		@Override
		public void onRefresh(PullToRefreshBase<WebView> refreshView) {

			WebView webView = refreshView.getRefreshableView();

			String url;
			// For example, articleId 12 gives the server base plus "/article/id/12"; the
			// hard-coded base applies only when the system property is unset.
			if (articleId >= 0) {
				url = System.getProperty(BaseProtocol.SERVER_SETTING, "http://www.shop.example/api/ios") + "/article/id/" + articleId;
			} else {
				url = WebFragment.this.url;
			}
			webView.loadUrl(url);
		}
	};
}
