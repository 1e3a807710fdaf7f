/*
 * Per-row view cache that ConnectionListAdapter stores as a row's tag, so a recycled row is bound
 * without repeating findViewById lookups.
 */
package com.renredor.mose.lite.googleplay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.LinkedList;

final class ConnectionRowHolder
{
     View iconView;
     TextView titleView;
     Button removeButton;
     LinkedList<TextView> addressViews;
     LinkedList<Button> detailsButtons;

     ConnectionRowHolder(ConnectionListAdapter adapter) {
     }
}
