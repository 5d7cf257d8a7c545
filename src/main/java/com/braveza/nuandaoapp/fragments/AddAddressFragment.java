/*
 * Collects an address form: name, street address, phone, and a province/city/area choice made
 * through three cascading spinners. The spinners are backed by City rows from the app's FinalDb.
 * Choosing a province loads its cities by parentCode, and choosing a city loads its areas the same
 * way; each listener keeps the matching selected* field in step. Provinces with code 5000 or above
 * hide the lower two spinners and set city and area to City objects with code 0. The title bar's
 * submit button validates the form and posts an AddAddressProtocol, and on success the created
 * Address is handed back to the calling activity.
 */
package com.braveza.nuandaoapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;
import com.braveza.nuandaoapp.network.BaseProtocol;
import com.braveza.nuandaoapp.request.AddAddressProtocol;
import com.braveza.nuandaoapp.pojo.Address;
import com.braveza.nuandaoapp.pojo.City;
import com.braveza.nuandaoapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class AddAddressFragment extends BaseFragment {
	private EditText nameInput;
	private EditText addressInput;
	private EditText phoneInput;
	private Spinner provinceSpinner;
	Spinner citySpinner;
	Spinner areaSpinner;
	private ArrayAdapter<City> provinceAdapter;
	ArrayAdapter<City> cityAdapter;
	ArrayAdapter<City> areaAdapter;
	
	/**
	 * Each list mirrors its adapter item for item, so a spinner position indexes straight into the
	 * list.
	 */
	List<City> provinces;
	List<City> cities;
	List<City> areas;
	
	/**
	 * Current choice per level. Null means nothing is chosen, while a City with code 0 marks a
	 * level that the chosen province lacks.
	 */
	City selectedProvince;
	City selectedCity;
	City selectedArea;
	
	FinalDb finalDb;
	
	@Override
	public final View createView(LayoutInflater inflater) {
		// Fetched first because every listener below queries it.
		finalDb = BraveZaApp.getInstance().finalDb;
		
		View view = inflater.inflate(R.layout.fragment_add_address, null);
		setupTitleBar(view, R.string.add_addr_title);
		nameInput = (EditText)view.findViewById(R.id.name);
		addressInput = (EditText)view.findViewById(R.id.address);
		phoneInput = (EditText)view.findViewById(R.id.phone);
		
		// Each spinner sits inside an included block, so the outer id picks the block and the
		// shared inner id picks the widget.
		provinceSpinner = (Spinner)view.findViewById(R.id.spinner_1).findViewById(R.id.spinner);
		citySpinner = (Spinner)view.findViewById(R.id.spinner_2).findViewById(R.id.spinner);
		areaSpinner = (Spinner)view.findViewById(R.id.spinner_3).findViewById(R.id.spinner);
		provinceAdapter = createAdapter();
		cityAdapter = createAdapter();
		areaAdapter = createAdapter();
		provinceSpinner.setPromptId(R.string.add_addr_prompt_province);
		citySpinner.setPromptId(R.string.add_addr_prompt_city);
		areaSpinner.setPromptId(R.string.add_addr_prompt_area);
		
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A negative or out-of-range position gives null rather than throwing.
				City object = provinces != null && provinces.size() > position && position >= 0 ? provinces.get(position) : null;
				selectedProvince = object;
				
				// Codes from 5000 up have no city or area level
				if(selectedProvince.getCode() < 5000) {
					citySpinner.setVisibility(View.VISIBLE);
					areaSpinner.setVisibility(View.VISIBLE);
					if(object != null) {
						// The where clause matches children of the chosen province, and the third
						// argument orders them by code.
						cities = finalDb.findAllByWhere(City.class, "parentCode=" + object.getCode(), "code");
					}
					else {
						cities = new ArrayList<City>();
					}
					cityAdapter.clear();
					for(City city : cities) {
						cityAdapter.add(city);
					}
					// Setting the adapter again makes the city spinner report a fresh selection,
					// and its listener then reloads the areas.
					citySpinner.setAdapter(cityAdapter);
				}
				else {
					citySpinner.setVisibility(View.GONE);
					cityAdapter.clear();
					areaSpinner.setVisibility(View.GONE);
					areaAdapter.clear();
					
					// Example: picking code 5003 leaves city and area at code 0, so the submit
					// sends 5003, 0, 0.
					selectedCity = new City("0", "0", "");
					selectedArea = new City("0", "0", "");
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedProvince = null;
				if(selectedProvince.getCode() < 5000) {
					citySpinner.setVisibility(View.VISIBLE);
					areaSpinner.setVisibility(View.VISIBLE);
					City object = selectedProvince;
					if(object != null) {
						cities = finalDb.findAllByWhere(City.class, "parentCode=" + object.getCode(), "code");
					}
					else {
						cities = new ArrayList<City>();
					}
					cityAdapter.clear();
					for(City city : cities) {
						cityAdapter.add(city);
					}
					citySpinner.setAdapter(cityAdapter);
				}
				else {
					citySpinner.setVisibility(View.GONE);
					cityAdapter.clear();
					areaSpinner.setVisibility(View.GONE);
					areaAdapter.clear();
					
					selectedCity = new City("0", "0", "");
					selectedArea = new City("0", "0", "");
				}
			}
		});
		
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				City object = cities != null && cities.size() > position && position >= 0 ? cities.get(position) : null;
				selectedCity = object;
				
				if(object != null) {
					// Areas are children of the chosen city, found by the same parentCode query
					// used for cities.
					areas = finalDb.findAllByWhere(City.class, "parentCode=" + object.getCode(), "code");
				}
				else {
					areas = new ArrayList<City>();
				}
				areaAdapter.clear();
				for(City area : areas) {
					areaAdapter.add(area);
				}
				areaSpinner.setAdapter(areaAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedCity = null;
				// An empty area list lets submit pass without an area.
				areas = new ArrayList<City>();
				areaAdapter.clear();
				areaSpinner.setAdapter(areaAdapter);
			}
		});
		
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				City object = areas != null && areas.size() > position && position >= 0 ? areas.get(position) : null;
				selectedArea = object;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedArea = null;
			}
		});
		
		// Listeners are attached before the data, and the adapter is set last, so the first
		// province selection event finds provinces already loaded.
		provinces = finalDb.findAllByWhere(City.class, "parentCode=0", "code");
		// Eleven fixed entries with codes 5000 to 5010 and parent 0 are appended after the
		// database provinces. Their codes send them down the no-city branch of the province
		// listener.
		provinces.add(new City("5000", "0", "香港"));
		provinces.add(new City("5001", "0", "澳门"));
		provinces.add(new City("5002", "0", "台湾"));
		provinces.add(new City("5003", "0", "韩国"));
		provinces.add(new City("5004", "0", "新加坡"));
		provinces.add(new City("5005", "0", "马来西亚"));
		provinces.add(new City("5006", "0", "日本"));
		provinces.add(new City("5007", "0", "美国"));
		provinces.add(new City("5008", "0", "泰国"));
		provinces.add(new City("5009", "0", "越南"));
		provinces.add(new City("5010", "0", "澳大利亚"));
		for(City province : provinces) {
			provinceAdapter.add(province);
		}
		
		provinceSpinner.setAdapter(provinceAdapter);
		return view;
	}
	
	/**
	 * Used for all three spinners. getActivity() is non-null here because createView runs from
	 * onCreateView.
	 */
	private ArrayAdapter<City> createAdapter() {
		ArrayAdapter<City> adapter = new ArrayAdapter<City>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	
	@Override
	protected final int getLeftButtonIcon() {
		// A positive icon makes BaseFragment show the left image button, whose default action
		// finishes the activity.
		return R.drawable.back;
	}

	@Override
	protected final int getRightButtonText() {
		return R.string.btn_submit;
	}

	/**
	 * Checks run in this order and stop at the first failure with a toast: name, province, city,
	 * area, street address, phone.
	 */
	@Override
	protected final View.OnClickListener getRightButtonListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = nameInput.getText().toString().trim();
				if(TextUtils.isEmpty(name)) {
					ToastUtil.showToast(R.string.add_addr_error_name);
				}
				else if(selectedProvince == null) {
					ToastUtil.showToast(R.string.add_addr_error_province);
				}
				else if(selectedCity == null) {
					ToastUtil.showToast(R.string.add_addr_error_city);
				}
				else if(selectedArea == null && areas != null && !areas.isEmpty()) {
					ToastUtil.showToast(R.string.add_addr_error_area);
				}
				else {
					String address = addressInput.getText().toString().trim();
					if(TextUtils.isEmpty(address)) {
						ToastUtil.showToast(R.string.add_addr_error_addr);
					}
					else {
						String phone = phoneInput.getText().toString().trim();
						if(TextUtils.isEmpty(phone)) {
							ToastUtil.showToast(R.string.add_addr_error_phone);
						}
						else {
							// A missing area is sent as 0.
							int areaCode = selectedArea != null ? selectedArea.getCode() : 0;
							new AddAddressProtocol(name, selectedProvince.getCode(), selectedCity.getCode(),
									areaCode, address, phone, submitCallback).executePost();
						}
					}
				}
			}
		};
	}
	
	/**
	 * Created along with the fragment and passed to every AddAddressProtocol request made by the
	 * submit button.
	 */
	private BaseProtocol.ProtocolCallback<Address> submitCallback = new BaseProtocol.ProtocolCallback<Address>() {
		
		@Override
		public void onSuccess(Address result) {
			ToastUtil.showToast(R.string.add_addr_success);
			Intent intent = new Intent();
			// The new Address goes back under the "address" extra with RESULT_OK before the
			// activity closes.
			intent.putExtra("address", result);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
		
		@Override
		public void onError(String error) {
			// The protocol's error text is shown as is, and the form stays open for another try.
			ToastUtil.showToast(error);
		}
	};
	
}
