/*
 * Turns the scan results held by NetMonitorActivity into list rows. Each row has an icon, a title,
 * a delete button, and one text-and-button pair per address of the item. getView inflates a row
 * and builds its address pairs only when no recycled view is passed, keeping the created views in
 * a ConnectionRowHolder stored as the view's tag. It then binds the item at that position to the
 * holder's views. Clicks are handed to the activity's removeClickListener and
 * detailsClickListener.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Builds one result row per scanned item, with a text and a button for each of the item's
 * addresses.
 */
final class ConnectionListAdapter extends ArrayAdapter
{
     private NetMonitorActivity activity;
     /**
      * Reassigned on every getView call, so it only ever refers to the row currently being bound.
      */
     private ConnectionRowHolder holder;
     private FrameLayout.LayoutParams buttonParams;
     /**
      * These LayoutParams objects are created once and shared by all address rows the adapter
      * builds.
      */
     private FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
     private LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

     ConnectionListAdapter(NetMonitorActivity activity, Context context, int textViewResourceId, LinkedList<AppInfoHolder> objects) {
          // The row layout is fixed here; the textViewResourceId argument does not change it.
          super(context, R.layout.scananapp_result_row, objects);
          this.activity = activity;
          textParams.gravity = Gravity.LEFT | Gravity.CLIP_VERTICAL;
          buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          buttonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
     }
     @Override
     public final View getView(int position, View convertView, ViewGroup parent) {
          View view = convertView;
          if (view == null) {
               holder = new ConnectionRowHolder(this);
               LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
               view = inflater.inflate(R.layout.scananapp_result_row, null);

               holder.iconView = view.findViewById(R.id.svapp_result_row);
               holder.titleView = (TextView)view.findViewById(R.id.svapp_result_title);
               holder.removeButton = (Button)view.findViewById(R.id.svapp_result_btn_details);

               holder.addressViews = new LinkedList<TextView>();
               holder.detailsButtons = new LinkedList<Button>();

               ViewGroup layout = (ViewGroup)view.findViewById(R.id.svapp_permissions_container);

               // one row with a text and a button for every entry of the item
               LinkedList<String> addresses = ((AppInfoHolder)activity.scanResults.get(position)).addresses;
               for (int i = 0, n = addresses.size(); i < n; ++i) {
                    FrameLayout wrapper = new FrameLayout(this.activity.appContext);
                    wrapper.setLayoutParams(rowParams);
                    TextView addressView = new TextView(this.activity.appContext);
                    addressView.setLayoutParams(textParams);
                    // Sizes are raw pixels: 40 px for the address and 25 px for its button, so
                    // they are not scaled by screen density.
                    addressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
                    Button detailsButton = new Button(this.activity.appContext);
                    detailsButton.setLayoutParams(buttonParams);
                    detailsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);

                    holder.addressViews.add(addressView);
                    holder.detailsButtons.add(detailsButton);

                    wrapper.addView(addressView);
                    wrapper.addView(detailsButton);
                    layout.addView(wrapper);
               }

               view.setTag(holder);
               // Called after the address rows are added, so the scaling also reaches the views
               // created in the loop.
               activity.scaleViewGroup((ViewGroup)view);

               // The margin is set on the LayoutParams object shared by every address row
               // wrapper.
               rowParams.setMargins(0, 10, 0, 0);
          } else {
               holder = (ConnectionRowHolder)view.getTag();
          }
          // Read again from activity.scanResults, which the delete listener replaces, rather than
          // from the adapter's own list.
          AppInfoHolder item = (AppInfoHolder)activity.scanResults.get(position);
          if (item != null) {
               holder.iconView.setBackgroundDrawable(item.icon);
               holder.titleView.setText(item.label);
               // The delete listener reads this tag to know which AppInfoHolder to remove.
               holder.removeButton.setTag(item);
               holder.removeButton.setText(R.string.button_delete);
               holder.removeButton.setOnClickListener(this.activity.removeClickListener);

               // While the activity reports a connection, the delete button stays hidden.
               if (activity.isConnected)
                    holder.removeButton.setVisibility(View.INVISIBLE);

               int i = 0;
               // The index i walks the holder's lists in step with the addresses, so each address
               // is paired with the button created at the same position.
               for (String address : (LinkedList<String>) item.addresses) {
                    ((TextView)holder.addressViews.get(i)).setText(address);
                    Button detailsButton = holder.detailsButtons.get(i);
                    detailsButton.setText(this.activity.getString(R.string.button_disable));
                    // Tag format is "address&packageName", split on '&' by the click handler.
                    detailsButton.setTag(address + "&" + item.packageName);
                    detailsButton.setBackgroundResource(R.drawable.clear_button);
                    detailsButton.setOnClickListener(this.activity.detailsClickListener);
                    ++i;
               }

          }
          return view;
     }
}
