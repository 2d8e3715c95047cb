/*
 * ArrayAdapter over a string array that passes the context, item layout resource and items
 * straight to its superclass.
 */
package com.jalvedex.support;

import android.content.Context;
import android.widget.ArrayAdapter;

final class DialogItemsAdapter extends ArrayAdapter
{
  DialogItemsAdapter(Context paramContext, int paramInt, String[] paramArrayOfString)
  {
    super(paramContext, paramInt, paramArrayOfString);
  }
}
