package com.alsanor.crm.application.country_pick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** Picks a country from the list of ISO countries, named in the user's language; starts on the device's country. */
public class CountryCodePicker extends Spinner {

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayList<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            names.add(new Locale("", code).getDisplayCountry());
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        String own = Locale.getDefault().getDisplayCountry();
        if (names.contains(own)) setSelection(names.indexOf(own));
    }

    public String getSelectedCountryName() {
        Object selected = getSelectedItem();
        return selected == null ? "" : selected.toString();
    }
}
