/*
 * Renders each scan result as a list row with an icon, a title, a message and trust and uninstall
 * buttons. Rows are filled from the static AnalysisResultActivity.results list by position, not
 * from the data given to the superclass. A new row is inflated and its child views are cached in a
 * ViewHolder3 kept as the view's tag, and a recycled row reuses that holder. Both buttons carry
 * the item's target as their tag, and the activity's trust and uninstall listeners read it back on
 * click.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

final class AnalysisResultAdapter extends ArrayAdapter
{
	@Override
	@SuppressWarnings("unchecked")
	public final View getView(int position, View view, ViewGroup parent)
	{
		// Only a fresh row is inflated, tagged with its holder and passed to scaleViewGroup; a
		// recycled view has already been through these steps, so only its holder is fetched.
		if(view == null)
		{
			holder = new ViewHolder3(this);
			// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
			view = inflater.inflate(R.layout.list_items, null);
			view.setTag(holder);

			holder.iconView = view.findViewById(R.id.queueIcon);
			holder.titleView = (TextView) view.findViewById(R.id.queueTitle);
			holder.trustButton = (Button) view.findViewById(R.id.aaButtonLaunch);
			holder.uninstallButton = (Button) view.findViewById(R.id.aaButtonDelete);
			holder.descriptionView = (TextView) view.findViewById(R.id.queueStatus);
			activity.scaleViewGroup((ViewGroup)view);
		}
		else
			holder = (ViewHolder3) view.getTag();

		QueueItem item = AnalysisResultActivity.results.get(position);
		// A null item leaves the row showing whatever a recycled view last held.
		if(item != null)
		{
			holder.iconView.setBackgroundDrawable(item.icon);
			holder.titleView.setText(item.title);

			holder.trustButton.setTag(item.target);
			holder.trustButton.setText(R.string.button_trust);
			holder.trustButton.setOnClickListener(activity.trustClickListener);

			holder.uninstallButton.setTag(item.target);
			holder.uninstallButton.setText(R.string.button_uninstall);
			holder.uninstallButton.setOnClickListener(activity.uninstallClickListener);

			holder.descriptionView.setText(item.message);
		}

		return view;
	}

	private ViewHolder3 holder;
	private AnalysisResultActivity activity;

	AnalysisResultAdapter(AnalysisResultActivity activity, Context context, int layout, ArrayList data)
	{
		super(context, R.layout.list_items, data);
		this.activity = activity;
	}
}
