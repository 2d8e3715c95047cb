package com.jalvedex.utils;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.R;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * The country chooser of the "showcountry" page action, started for result with request code 6.
 * It lists the countries by name; the one picked comes back as the result's "country_code" (ISO
 * 3166 two-letter code), with the page's "action" (its callback) echoed for the web screen.
 */
public class CountryCodeActivity extends ListActivity {
    private Country[] countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.onCreated(this);
        setTitle(R.stringID("country_title"));
        // These are the two-letter ISO 3166 codes known to the runtime.
        String[] codes = Locale.getISOCountries();
        countries = new Country[codes.length];
        for (int i = 0; i < codes.length; i++)
            countries[i] = new Country(codes[i]);
        // The Collator sorts by the default locale's rules, so accented names fall where the
        // device language puts them rather than by character code.
        final Collator collator = Collator.getInstance();
        Arrays.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return collator.compare(a.name, b.name);
            }
        });
        setListAdapter(new ArrayAdapter<Country>(this, android.R.layout.simple_list_item_1, countries));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // position indexes the sorted array, which the adapter shows in the same order. "action"
        // is null if the starting intent carried none.
        setResult(RESULT_OK, new Intent().putExtra("action", getIntent().getStringExtra("action"))
                .putExtra("country_code", countries[position].code));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.onResumed(this);
    }

    @Override
    protected void onPause() {
        // Teardown hooks run before the platform's own, and setup hooks after it.
        ActivityManager.onPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.onDestroyed(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        ActivityManager.onFinished(this);
        super.finish();
    }

    /**
     * One row: the country's name in the device language and its code, e.g. "France (FR)".
     */
    private static final class Country {
        final String code;
        final String name;

        Country(String code) {
            this.code = code;
            // An empty language gives the country's name in the default locale; "FR" shows as
            // "France" on an English device.
            this.name = new Locale("", code).getDisplayCountry();
        }

        @Override
        public String toString() {
            return name + " (" + code + ")";
        }
    }
}
