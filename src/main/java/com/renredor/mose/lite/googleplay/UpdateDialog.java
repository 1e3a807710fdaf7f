package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Activity that runs an update on a background thread and lets the user cancel it.
 */
public class UpdateDialog extends CommonActivity {

    Context context;
    Handler handler;
    EngineCache engineCache;
    TextView statusView;
    TextView detailView;
    ProgressBar progressBar;
    View ringView;
    Button cancelButton;
    boolean cancelled;
    /**
     * Created with the instance and started once in onCreate; starting a Thread twice throws
     * IllegalThreadStateException.
     */
    private Thread updateThread = new Thread(new UpdateTask(this));
    ProgressListener listener = new ProgressBridge(this);

    //
    // Cancels the update and closes this dialog.
    //
    final void cancel() {
        cancelled = true;
        if (engineCache != null) {
            // skipWrite is static, so it affects every EngineCache, not only this dialog's one.
            EngineCache.skipWrite = true;
            engineCache = null;
        }
        finish(); // Close this activity
    }

    // Posts the failure message to the main thread.
    void postError(int messageRes) {
        // handler is created in onCreate on the main thread; before that, it is null.
        handler.post(new ShowErrorRunnable(this, messageRes));
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set activity view layout
        setContentView(R.layout.update);
        // Get the application context
        context = this.getApplicationContext();
        handler = new Handler();
        engineCache = new EngineCache(context);
        statusView = findViewById(R.id.statusView);
        detailView = findViewById(R.id.detailView);
        progressBar = findViewById(R.id.progress);
        ringView = findViewById(R.id.ringView);
        cancelButton = findViewById(R.id.button);
        cancelButton.setOnClickListener(new UpdateClickListener(this));
        updateThread.start();
    }
}
