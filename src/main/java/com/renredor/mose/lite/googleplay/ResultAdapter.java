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
 * permissions.
 */
final class ResultAdapter extends ArrayAdapter
{
     private NetMonitorActivity activity;
     private ViewHolder2 holder;
     private FrameLayout.LayoutParams buttonParams;
     private FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
     private LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

     ResultAdapter(NetMonitorActivity activity, Context context, int textViewResourceId, LinkedList<AppInfoHolder> objects) {
          // textViewResourceId is not used; the row layout is always scananapp_result_row.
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
               // The holder field is reassigned on every call and only points at the row being
               // bound now.
               holder = new ViewHolder2(this);
               LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
               view = inflater.inflate(R.layout.scananapp_result_row, null);

               holder.itemView = view.findViewById(R.id.svapp_result_row);
               holder.titleView = (TextView)view.findViewById(R.id.svapp_result_title);
               holder.actionButton = (Button)view.findViewById(R.id.svapp_result_btn_details);

               holder.textViews = new LinkedList<TextView>();
               holder.buttons = new LinkedList<Button>();

               ViewGroup layout = (ViewGroup)view.findViewById(R.id.svapp_permissions_container);

               // one row with a text and a button for every entry of the item
               LinkedList<String> permissions = ((AppInfoHolder)activity.scanResults.get(position)).permissions;
               // Rows are created only when a view is inflated, sized to the item at this position
               // at that time.
               for (int i = 0, n = permissions.size(); i < n; ++i) {
                    FrameLayout wrapper = new FrameLayout(this.activity.appContext);
                    wrapper.setLayoutParams(rowParams);
                    TextView permissionView = new TextView(this.activity.appContext);
                    permissionView.setLayoutParams(textParams);
                    // Sizes are in raw pixels; scaleViewGroup below is applied to the whole
                    // inflated row.
                    permissionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
                    Button clearButton = new Button(this.activity.appContext);
                    clearButton.setLayoutParams(buttonParams);
                    clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);

                    holder.textViews.add(permissionView);
                    holder.buttons.add(clearButton);

                    wrapper.addView(permissionView);
                    wrapper.addView(clearButton);
                    layout.addView(wrapper);
               }

               view.setTag(holder);
               activity.scaleViewGroup((ViewGroup)view);

               // The margin is set on the LayoutParams object shared by every permission row
               // wrapper.
               rowParams.setMargins(0, 10, 0, 0);
          } else {
               holder = (ViewHolder2)view.getTag();
          }
          AppInfoHolder item = (AppInfoHolder)activity.scanResults.get(position);
          if (item != null) {
               holder.itemView.setBackgroundDrawable(item.icon);
               holder.titleView.setText(item.label);
               holder.actionButton.setTag(item);
               holder.actionButton.setText(R.string.button_delete);
               // The action button carries the AppInfoHolder itself as its tag.
               holder.actionButton.setOnClickListener(this.activity.detailClickListener);

               // INVISIBLE hides the button but keeps its space in the row.
               if (activity.isConnected)
                    holder.actionButton.setVisibility(View.INVISIBLE);

               int i = 0;
               for (String permission : (LinkedList<String>) item.permissions) {
                    ((TextView)holder.textViews.get(i)).setText(permission);
                    Button clearButton = holder.buttons.get(i);
                    clearButton.setText(this.activity.getString(R.string.button_disable));
                    // Tag format is "permission&packageName", split on '&' by the click handler.
                    clearButton.setTag(new StringBuilder(String.valueOf(permission)).append('&').append(item.packageName).toString());
                    clearButton.setBackgroundResource(R.drawable.clear_button);
                    clearButton.setOnClickListener(this.activity.clearClickListener);
                    ++i;
               }

          }
          return view;
     }
}
