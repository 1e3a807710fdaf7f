/*
 * Provides the shared screen for a scan, where a subclass supplies the background work, the total
 * item count and the exit question id. This class owns the views, the worker thread and the
 * progress display. onCreate binds the views and reads the total once. The first time the window
 * gains focus, the worker is started from getScanThread(). The worker reports back through
 * setCountText, updateProgress, setStatusText and setDetailText, which each post their change to
 * the UI thread. Back goes to confirmExit, which asks before leaving only while the worker is
 * alive.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renredor.mose.lite.googleplay.R.layout;
import com.renredor.mose.lite.googleplay.R.string;

/**
 * 扫描的抽象类。
 */
public abstract class ScanCommonActivity extends CommonActivity {

    protected Context appContext;
    protected Handler handler;
    /**
     * Set by stop() and onDestroy(). It is protected so subclasses can read it, and
     * onWindowFocusChanged reads it to finish the activity.
     */
    protected boolean stopped;

    private Button cancelButton;
    private TextView percentText;
    private FrameLayout ringContainer;
    private ShapeDrawable arcDrawable;

    TextView titleView;
    TextView subtitleView;
    TextView statusView;
    TextView detailView;

    /**
     * Created once, on the first window focus gain. If it is non-null but no longer alive,
     * confirmExit finishes the activity directly.
     */
    private Thread worker;
    /**
     * Copy of getTotalCount() taken in onCreate. It is the divisor for the percent text and the
     * ring sweep, and the upper clamp in updateProgress.
     */
    private int total;

    /**
     * 退出对话框。
     */
    final void confirmExit() {
        // Only a scan still running prompts. Before the worker starts, or after it ends, Back
        // leaves at once.
        if (this.worker != null && this.worker.isAlive()) {
            Intent intent = new Intent(
                    this.appContext, QueryDialog.class
            ).putExtra("0", this.getExitQuestionId());
            // The listener goes into a static field of QueryDialog, so it must be set before the
            // dialog activity is started.
            QueryDialog.buttonClickListener = new DialogCloseListener(this);
            this.startActivity(intent);
        } else {
            this.finish();
        }
    }

    /**
     * 进度文本更新。
     */
    protected final void setCountText(int count) {
        this.runOnUiThread(
                new SetCountTextTask(this, count)
        );
    }

    /**
     * 扫描进度更新。
     */
    protected final void updateProgress(int amount, int index) {
        // Clamps the amount to the total read in onCreate. For example, a total of 120 and an
        // amount of 130 posts 120.
        amount = Math.min(amount, this.total);
        this.runOnUiThread(
                new UpdateProgressTask(this, index, amount)
        );
    }

    /**
     * 更新状态文本。
     */
    protected final void setStatusText(final CharSequence text) {
        this.runOnUiThread(
                new SetStatusTextTask(this, text)
        );
    }

    /**
     * 更新详细文本。
     */
    protected final void setDetailText(final CharSequence text) {
        this.runOnUiThread(
                new SetDetailTextTask(this, text)
        );
    }

    /**
     * 停止扫描。
     */
    protected final void stop() {
        this.stopped = true;
    }

    /**
     * 扫描结束。
     */
    protected final void showFinished() {
        // These calls touch views directly, unlike the setters above that post to the UI thread,
        // so this method must itself be called on the UI thread.
        this.findViewById(R.id.txt_scan_ctrl).setVisibility(View.GONE);
        this.cancelButton.setText(string.iClose);
        // Fills the bar and the ring to the full total, whatever the worker last reported.
        this.updateProgressBar(this.total);
        this.updateRing(this.total);
        String text = this.getString(string.iFinish);
        this.setStatusText(text);
        this.setDetailText(text);
    }

    @Override
    public void onBackPressed() {
        this.confirmExit();
    }

    /**
     * Integer division truncates. Example: 37 of 120 gives 3700 / 120 = 30%. getTotalCount() must
     * return a positive total, since zero would make this throw.
     */
    final void updateProgressBar(int amount) {
        this.percentText.setText(
                new StringBuilder(
                        String.valueOf(amount * 100 / this.total)
                ).append('%').toString()
        );
    }

    final void updateRing(int progress) {
        // The sweep starts at 270 degrees, the top of the circle, and grows clockwise. For
        // example, 30 of 120 gives 30 * 360 / 120 = 90 degrees. The same positive-total rule as
        // updateProgressBar applies.
        this.arcDrawable.setShape(new ArcShape(270F, progress * 360 / this.total));
        this.ringContainer.setBackgroundDrawable(this.arcDrawable);
    }

    private View.OnClickListener cancelListener = new ScanButtonListener(this);

    // 初始化activity。
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layout.layout_scan_frame);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      // 持续屏幕亮起。
        // Starts with a zero sweep, so no arc is drawn until progress is reported.
        this.arcDrawable = new ShapeDrawable(new ArcShape(270F, 0));
        this.ringContainer = (FrameLayout) this.findViewById(R.id.txt_scan_progress);
        this.titleView = (TextView) this.findViewById(R.id.txt_scan_name);
        this.subtitleView = (TextView) this.findViewById(R.id.txt_scan_desc);
        this.statusView = (TextView) this.findViewById(R.id.txt_scan_now);
        this.detailView = (TextView) this.findViewById(R.id.txt_scan_result);
        this.percentText = (TextView) this.findViewById(R.id.txt_scan_progress_text);
        this.cancelButton = (Button) this.findViewById(R.id.btn_scan_stop);
        this.appContext = this.getApplicationContext();
        this.handler = new Handler();
        // The total is read once here. Later changes to what getTotalCount() returns are not seen.
        this.total = this.getTotalCount();
        ViewGroup.LayoutParams params = this.ringContainer.getLayoutParams();
        // The drawable takes its intrinsic size from the container's layout params, so the ring
        // matches the container's declared size.
        this.arcDrawable.setIntrinsicHeight(params.height);
        this.arcDrawable.setIntrinsicWidth(params.width);
        this.arcDrawable.getPaint().setColor(Color.rgb(1, 255, 1));
        this.cancelButton.setOnClickListener(this.cancelListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only sets the flag. The worker thread itself is not interrupted or joined here.
        this.stopped = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocused) {
        if (hasFocused) {
            // Focus changes can arrive many times, for example when the exit dialog closes. The
            // null check starts the worker only once.
            if (this.worker == null) {
                this.worker = new Thread(this.getScanThread());
                this.worker.start();
            } else if (this.stopped) {
                this.finish();
            }
        }
    }

    /**
     * 在后台线程运行的任务。
     */
    abstract Thread getScanThread();

    /**
     * 扫描的总数。
     */
    abstract int getTotalCount();

    /**
     * 传给确认对话框的参数。
     */
    abstract int getExitQuestionId();
}
