package com.jalvedex.support;

import android.content.Context;
import android.widget.ArrayAdapter;

final class DialogBinder$1 extends ArrayAdapter
{
  DialogBinder$1(Context paramContext, int paramInt, String[] paramArrayOfString)
  {
    super(paramContext, paramInt, paramArrayOfString);
  }
}
