/*
 * Shows one sale: a header with its title, name and time left, plus an expandable description and
 * curator panel, above a grid of its products that open their detail page when tapped. The Sale
 * comes from the "sale" argument, and onCreate builds a single SaleInfoRequest for its id.
 * createView starts a pull-to-refresh shortly after layout, and its listener runs that request,
 * with the loading flag preventing overlapping requests. The response fills the header, replaces
 * the products list behind the adapter, and enables sharing and the panel toggle through saleInfo.
 * The back button removes this fragment with a slide animation instead of finishing the activity.
 */
package com.braveza.nuandaoapp.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.fragments.adapters.SaleProductAdapter;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.SaleInfoRequest;
import com.braveza.nuandaoapp.pojo.Sale;
import com.braveza.nuandaoapp.pojo.SaleInfo;
import com.braveza.nuandaoapp.pojo.SaleProduct;
import com.braveza.nuandaoapp.util.ShareHelper;

import java.util.ArrayList;

public class SaleProductsFragment extends BaseFragment {
	private Sale sale;
	private GridView gridView;
	ArrayList<SaleProduct> products;
	PullToRefreshScrollView scrollView;
	SaleHeaderHolder header;
	BaseAdapter adapter;
	SaleInfo saleInfo;
	
	private BaseProtocol<SaleInfo> saleInfoRequest;
	/**
	 * True while saleInfoRequest is running; refreshListener sets it and either callback outcome
	 * clears it.
	 */
	boolean loading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		products=new ArrayList<SaleProduct>();
		sale=(Sale)getArguments().getParcelable("sale");
		int saleId=sale.getId();
		// The request object is built once and re-executed on each refresh, so every refresh asks
		// for the same sale id.
		saleInfoRequest=new SaleInfoRequest(saleId, new BaseProtocol.ProtocolCallback<SaleInfo>(){
			@Override
			public void onSuccess(SaleInfo result) {
				// Refresh completion and the loading reset happen before the destroyed check, so
				// the flag is cleared even when the result is dropped.
				scrollView.onRefreshComplete();
				loading=false;
				if(destroyed){
					return ;
				}
				saleInfo=result;

				// header is null until createView has run. The header text set from the basic Sale
				// is replaced here with the fuller SaleInfo values.
				if(header!=null&&result!=null){
					SaleHeaderHolder h=header;
					h.titleView.setText(result.getSaletitle());
					h.nameView.setText(result.getSalename());
					h.timeView.setText(result.getTimeLeftString());
					h.descView.setText(result.getSaledescription());
					h.curatorView.setText(result.getCurator());
					h.curatorDescView.setText(result.getCuratordescription());
					BraveZaApp.getInstance().finalBitmap.display(h.imageView, result.getCuratorimg()); 
				}
				
				// The list is cleared and refilled in place because the adapter holds this same
				// ArrayList; assigning a new list would leave the grid showing the old items.
				products.clear();
				products.addAll(result.getProductList());
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(String error) {
				if(destroyed){
					return ;
				}
				scrollView.onRefreshComplete();
				loading=false;
			}
		});
	}
	@Override
	public View createView(LayoutInflater inflater) {
		View contentView=inflater.inflate(R.layout.fragment_sales, null);
		this.setupTitleBar(contentView, sale.getName());
		
		scrollView=(PullToRefreshScrollView)contentView.findViewById(R.id.scrollView);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		
		LinearLayout container=(LinearLayout)scrollView.findViewById(R.id.container);
		// The header views live inside the scroll view's container, so they scroll together with
		// the grid.
		header=new SaleHeaderHolder(container);
		
		// Fills the header from the passed Sale right away, so text shows before the SaleInfo
		// request returns.
		if(sale!=null){
			SaleHeaderHolder h=header;
			Sale s=sale;
			h.titleView.setText(s.getTitle());
			h.nameView.setText(s.getName());
			h.timeView.setText(s.getTimeLeftString());
		}
		
		gridView=(GridView)container.findViewById(R.id.gridView);
		adapter=new SaleProductAdapter(getActivity(), products);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions index straight into products, the adapter's backing list.
				SaleProduct product=products.get(position);
				MyFragmentActivity.openDetail(getActivity(), product.getId());
			}
		});
		
		scrollView.setOnRefreshListener(refreshListener );
		// setRefreshing shows the refresh header and triggers refreshListener, which starts the
		// first load; the 100 ms delay lets the view finish layout first.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.setRefreshing();	
			}
		}, 100);
		
		return contentView;
	}
	PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener=new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// A refresh started while a request is running sends no second request; the running
			// request's callback completes the refresh.
			if(!loading){
				loading=true;
				saleInfoRequest.execute();
			}
		}
	};
	
	@Override
	protected View.OnClickListener getLeftButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
				.remove(SaleProductsFragment.this)
				.commit();
			}
		};
	}
	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.back;
	}
	@Override
	protected int getRightButtonIcon() {
		return R.drawable.share;
	}
	@Override
	protected View.OnClickListener getRightButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing does nothing until the first SaleInfo has arrived.
				if(saleInfo!=null){
					ShareHelper.shareContent(saleInfo.getShareInfo());
				}
			}
		};
	}
	final class SaleHeaderHolder{
		TextView titleView;
		TextView nameView;
		TextView timeView;
		TextView toggleTextView;
		TextView descView;
		TextView curatorView;
		TextView curatorDescView;
		
		View panelView;
		View toggleButton;
		ImageView arrowView;
		
		ImageView imageView;
		
		public SaleHeaderHolder(View container){
			titleView=(TextView)container.findViewById(R.id.title);
			nameView=(TextView)container.findViewById(R.id.name);
			timeView=(TextView)container.findViewById(R.id.time);
			toggleTextView=(TextView)container.findViewById(R.id.btn_toggle_text);
			descView=(TextView)container.findViewById(R.id.desc);
			curatorView=(TextView)container.findViewById(R.id.curator);
			curatorDescView=(TextView)container.findViewById(R.id.curatordescription);
			panelView=container.findViewById(R.id.panel);
			toggleButton=container.findViewById(R.id.toggle_btn);
			arrowView=(ImageView)container.findViewById(R.id.btn_arrow);
			imageView=(ImageView)container.findViewById(R.id.img);
			toggleButton.setOnClickListener(toggleClickListener);
			
	        // setCompoundDrawables uses the drawable's bounds, so the clock icon is sized to its
	        // minimum width and height before it is placed left of the time text.
	        Drawable drawable= getResources().getDrawable(R.drawable.time);          
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());      
	        timeView.setCompoundDrawables(drawable, null, null, null);  
		}
	}
	View.OnClickListener toggleClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Taps are ignored until SaleInfo has loaded, since the panel's description and
			// curator text come only from it.
			if(header==null||saleInfo==null){
				return ;
			}
			// GONE means the panel is closed, so this tap opens it and switches the label and
			// arrow to their close forms; any other state closes it instead.
			boolean isShow=header.panelView.getVisibility()==View.GONE;
			int visibility=isShow?View.VISIBLE:View.GONE;
			int textId=isShow?R.string.sales_header_btn_close:R.string.sales_header_btn_open;
			int drawableId=isShow?R.drawable.arrow_close:R.drawable.arrow_open;
			header.panelView.setVisibility(visibility);
			header.toggleTextView.setText(textId);
			header.arrowView.setImageResource(drawableId);
		}
	};
}
