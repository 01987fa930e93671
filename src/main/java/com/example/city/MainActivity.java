/*
 * Shows a CityPicker holding province, city and county wheels, and when the button is pressed it
 * toasts the three current selections.
 */
package com.example.city;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galrinor.fbb.lawyer.R;

public class MainActivity extends Activity {

	private CityPicker cityPicker;
	private Button but;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity_main);
		cityPicker=(CityPicker)findViewById(R.id.citypicker);
		but=(Button)findViewById(R.id.but);
		// The three wheels are looked up inside the CityPicker rather than the activity, and are
		// kept as final locals so the click listener can read them later.
		final ScrollerNumberPicker scrollerNumberprovice=(ScrollerNumberPicker)cityPicker.findViewById(R.id.province);
		final ScrollerNumberPicker scrollerNumbercity=(ScrollerNumberPicker) cityPicker.findViewById(R.id.city);
		final ScrollerNumberPicker scrollerNumbercouny=(ScrollerNumberPicker) cityPicker.findViewById(R.id.couny);
		
		but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String provice=scrollerNumberprovice.getSelectedText();
				String city=scrollerNumbercity.getSelectedText();
				String couny=scrollerNumbercouny.getSelectedText();
				// The selections are joined with no separator, so the toast shows one run of text:
				// province, then city, then county.
				Toast.makeText(getApplicationContext(), provice+city+couny, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
