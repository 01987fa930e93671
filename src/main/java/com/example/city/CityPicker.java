/*
 * Builds a three-column province, city and county chooser from the raw resource cities.txt.
 * readPlaces fills the nested map once, and the province column is then loaded from the map's
 * keys. Each finished drag cascades downward: the province column calls showCities, which reloads
 * the city column and then calls showCounties, while the city column reloads only the county
 * column. Because setData resets a column to its first item, every cascade starts the lower
 * columns at their first entry.
 */
package com.example.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galrinor.fbb.lawyer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、县三级选择：市的列表跟随选中的省，县的列表跟随选中的市。
 * 地区数据来自 res/raw/cities.txt，每行“省\t市\t县”。
 */
public class CityPicker extends LinearLayout {

	/**
	 * Maps province to city to county list. LinkedHashMap keeps the order in which each name first
	 * appears in the file, so the columns follow file order.
	 */
	private final Map<String, Map<String, List<String>>> places = new LinkedHashMap<String, Map<String, List<String>>>();
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		// readPlaces must run before the province column is filled, because the map's keys are its
		// data.
		readPlaces();
		provincePicker.setData(new ArrayList<String>(places.keySet()));
		showCities();
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				showCities();
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				showCounties();
			}
		});
	}

	private void showCities() {
		Map<String, List<String>> cities = places.get(provincePicker.getSelectedText());
		// An unknown province, such as the empty text of an empty column, gives an empty city
		// column rather than a null list.
		cityPicker.setData(cities == null ? new ArrayList<String>() : new ArrayList<String>(cities.keySet()));
		showCounties();
	}

	private void showCounties() {
		Map<String, List<String>> cities = places.get(provincePicker.getSelectedText());
		List<String> counties = cities == null ? null : cities.get(cityPicker.getSelectedText());
		counyPicker.setData(counties == null ? new ArrayList<String>() : counties);
	}

	private void readPlaces() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.cities), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines with fewer than three tab-separated fields are skipped, and fields
					// after the third are ignored. A repeated line adds its county a second time.
					String[] parts = line.split("\t");
					if (parts.length < 3) {
						continue;
					}
					Map<String, List<String>> cities = places.get(parts[0]);
					if (cities == null) {
						cities = new LinkedHashMap<String, List<String>>();
						places.put(parts[0], cities);
					}
					List<String> counties = cities.get(parts[1]);
					if (counties == null) {
						counties = new ArrayList<String>();
						cities.put(parts[1], counties);
					}
					counties.add(parts[2]);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// A read failure is only logged. Rows read before it stay in the map, and with none
			// read every column is empty.
			e.printStackTrace();
		}
	}
}
