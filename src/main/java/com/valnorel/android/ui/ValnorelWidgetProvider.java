/*
 * Keeps home-screen widgets in step with the system: ids of deleted widgets are removed through
 * DialogFactory, and on update every id gets freshly built views from
 * DialogFactory.createWidgetViews.
 */
package com.valnorel.android.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import valnorel.DialogFactory;

public class ValnorelWidgetProvider
  extends AppWidgetProvider
{
  @Override
  public void onDeleted(Context paramContext, int[] paramArrayOfInt)
  {
    int i = paramArrayOfInt.length;
    int j = 0;
    while (j < i)
    {
      // Per-id cleanup runs before the base class handling.
      DialogFactory.removeWidget(paramContext, paramArrayOfInt[j]);
      j += 1;
    }
    super.onDeleted(paramContext, paramArrayOfInt);
  }
  
  @Override
  public void onUpdate(Context paramContext, AppWidgetManager paramAppWidgetManager, int[] paramArrayOfInt)
  {
    super.onUpdate(paramContext, paramAppWidgetManager, paramArrayOfInt);
    int j = paramArrayOfInt.length;
    int i = 0;
    while (i < j)
    {
      int k = paramArrayOfInt[i];
      paramAppWidgetManager.updateAppWidget(k, DialogFactory.createWidgetViews(paramContext, k));
      i += 1;
    }
  }
}
