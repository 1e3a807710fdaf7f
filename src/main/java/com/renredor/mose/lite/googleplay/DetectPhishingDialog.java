/*
 * Dialog over a static shared queue: other code fills pendingItems, and onCreate closes at once
 * when the queue is empty, otherwise handing display to QueueDialog.showQueue.
 */
package com.renredor.mose.lite.googleplay;

import android.os.Bundle;

import java.util.LinkedList;

public class DetectPhishingDialog extends QueueDialog {

    static final LinkedList pendingItems = new LinkedList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingItems.isEmpty())
            finish();
        else
            showQueue();
    }

    @Override
    protected final LinkedList getQueue() {
        return pendingItems;
    }
}
