package com.renredor.mose.lite.googleplay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Caches the child views of one inflated result row so they need not be looked up again.
 */
final class ViewHolder2
{
     View itemView;
     TextView titleView;
     Button actionButton;
     LinkedList<TextView> textViews;
     LinkedList<Button> buttons;

     /**
      * The adapter argument is not stored.
      */
     ViewHolder2(ResultAdapter adapter) {
     }
}
