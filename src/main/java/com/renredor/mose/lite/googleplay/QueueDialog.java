package com.renredor.mose.lite.googleplay;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.LinkedList;

/**
 * Lists the queue that a subclass returns from getQueue(), one row per detection with its
 * action: uninstall the app or delete the file. Closes when the queue is empty.
 */
public abstract class QueueDialog extends CommonActivity implements View.OnClickListener {

	private ArrayAdapter<QueueItem> adapter;

	protected abstract LinkedList getQueue();

	/**
	 * Shows the queue; the rows remove their item from it once acted on.
	 */
	final void showQueue() {
		adapter = new ArrayAdapter<QueueItem>(this, R.layout.list_items, getQueue()) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.list_items, parent, false);
					view.findViewById(R.id.aaButtonLaunch).setVisibility(View.GONE);
					scaleViewGroup((ViewGroup) view);
				}
				QueueItem item = getItem(position);
				view.findViewById(R.id.queueIcon).setBackgroundDrawable(item.icon);
				((TextView) view.findViewById(R.id.queueTitle)).setText(item.title);
				((TextView) view.findViewById(R.id.queueStatus)).setText(item.message);
				Button button = (Button) view.findViewById(R.id.aaButtonDelete);
				button.setText(item.type == 0 ? R.string.button_uninstall : R.string.queue_delete);
				button.setTag(item);
				button.setOnClickListener(QueueDialog.this);
				return view;
			}
		};
		setListAdapter(adapter);
	}

	@Override
	public final void onClick(View view) {
		QueueItem item = (QueueItem) view.getTag();
		if (item.type == 0)
			startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", item.target, null)));
		else
			new File(item.target).delete();
		adapter.remove(item);
		if (adapter.isEmpty())
			finish();
	}
}
