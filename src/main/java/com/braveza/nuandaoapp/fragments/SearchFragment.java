/*
 * A search screen that lists past keywords from FinalDb and sends a chosen or typed keyword to
 * ProductsFilterFragment with the SEARCH flag. onResume reloads the history each time the fragment
 * shows, puts a title row first when any history exists, and schedules the soft keyboard through
 * the handler. Submitting with the keyboard's search action opens the results and stores the
 * keyword once. Cancel hides the keyboard and finishes the activity, sliding down only when the
 * "show_animation" argument was true.
 */
package com.braveza.nuandaoapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.activities.MyFragmentActivity;
import com.braveza.nuandaoapp.enums.ColorSource;
import com.braveza.nuandaoapp.fragments.adapters.SearchHistoryAdapter;
import com.braveza.nuandaoapp.pojo.SearchContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class SearchFragment extends BaseFragment implements View.OnClickListener{
	private EditText searchEdit;
	private TextView cancelView;	
	private ListView listView;
	public FinalDb db;
	private SearchHistoryAdapter historyAdapter;
	private boolean showAnimation;
	private List<SearchContent> history=new ArrayList<SearchContent>();
	private InputMethodManager inputMethodManager;
	
	/**
	 * onResume posts an empty message here after 100 ms; the message content is not read, only its
	 * arrival.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			    inputMethodManager.showSoftInput(searchEdit, 0);
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		db = BraveZaApp.getInstance().finalDb;
		showAnimation=getArguments().getBoolean("show_animation", false);
	}
	@Override
	public View createView(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.fragment_search, null);
		searchEdit=(EditText)contentView.findViewById(R.id.search_edit);
		cancelView=(TextView)contentView.findViewById(R.id.cancel);
		listView=(ListView)contentView.findViewById(R.id.listview);
		cancelView.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener());
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the title row when history is non-empty, so tapping it starts no
				// search.
				if(position!=0){
					String keyword=history.get(position).getContent();
					inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					Bundle args=new Bundle();
					args.putSerializable("flag", ColorSource.SEARCH);
					args.putString("keyword", keyword);
					MyFragmentActivity.startFragment(getActivity(), ProductsFilterFragment.class, args);
				}
			}
		});
		return contentView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The field is cleared so that coming back from results starts with an empty query.
		searchEdit.setText("");
		history=db.findAll(SearchContent.class);
		// The title row is appended last, then moved to index 0 by the reverse below; for example,
		// stored [a, b] becomes [title, b, a].
		if(history.size()>0){
			SearchContent searchContent=new SearchContent();
			searchContent.setContent(getResources().getString(R.string.search_history));
			history.add(searchContent);
		}
		
		Collections.reverse(history);
		// A new adapter is built each time because history now points to the new list returned by
		// findAll.
		historyAdapter=new SearchHistoryAdapter(getActivity(), history);
		listView.setAdapter(historyAdapter);
		Message message=new Message();
		handler.sendMessageDelayed(message, 100);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			getActivity().finish();
			// The slide-down exit is used only when the screen was opened with show_animation;
			// otherwise the transition is removed.
			if(showAnimation){
				getActivity().overridePendingTransition(R.anim.to_static, R.anim.out_to_buttom);
			}else{
				getActivity().overridePendingTransition(0, 0);
			}
			break;
		default:
			break;
		}
	}
	final class SearchEditorActionListener implements TextView.OnEditorActionListener{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Other editor actions, and a search with empty text, only hide the keyboard.
			if(actionId==EditorInfo.IME_ACTION_SEARCH){
				if(v.getText().toString().length()>0){
					String keyword=v.getText().toString();
					SearchContent searchContent=new SearchContent();
					searchContent.setContent(keyword);
					inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					Bundle args=new Bundle();
					args.putSerializable("flag", ColorSource.SEARCH);
					args.putString("keyword", keyword);
					MyFragmentActivity.startFragment(getActivity(), ProductsFilterFragment.class, args);
					// quotes are doubled so the keyword stays a SQL string literal
					List<SearchContent> searchContents=db.findAllByWhere(SearchContent.class, "content = '"+keyword.replace("'", "''")+"'");
					// The keyword is saved only when no row with the same content exists, so
					// repeated searches add no duplicates.
					if(searchContents.isEmpty())db.save(searchContent);
				}
			}
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			// Returning false leaves the action unconsumed, so the default editor handling still
			// runs.
			return false;
		}
	}
}
