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
  public void onDeleted(Context context, int[] appWidgetIds)
  {
    int count = appWidgetIds.length;
    int i = 0;
    while (i < count)
    {
      // Per-id cleanup runs before the base class handling.
      DialogFactory.removeWidget(context, appWidgetIds[i]);
      i += 1;
    }
    super.onDeleted(context, appWidgetIds);
  }
  
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    int count = appWidgetIds.length;
    int i = 0;
    while (i < count)
    {
      int appWidgetId = appWidgetIds[i];
      appWidgetManager.updateAppWidget(appWidgetId, DialogFactory.createWidgetViews(context, appWidgetId));
      i += 1;
    }
  }
}
