/*
 * String ArrayAdapter that just passes its context, item view ID and array to ArrayAdapter.
 */
package com.jalvedex.support;

import android.content.Context;
import android.widget.ArrayAdapter;

final class StringArrayAdapter extends ArrayAdapter<String> {

	StringArrayAdapter(Context context, int viewID, String[] strings){
		super(context, viewID, strings);
	}

}
