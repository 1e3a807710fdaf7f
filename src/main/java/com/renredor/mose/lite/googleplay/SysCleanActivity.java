/*
 * Runs the system clean screen: six toggle rows choosing what to clean, a text summary of running
 * processes, free memory and free storage, and a before/after graph. onCreate builds SystemInfo,
 * SystemCleaner and AppSettings, binds the views, fills the summary and toggles, and attaches the
 * row and clean listeners. saveSamples records the process count and the used percentages of
 * memory, internal and external storage. showGraph refreshes the stats and plots those saved
 * values against current ones as two-point lines. saveSamples must run before showGraph; otherwise
 * the "before" points are zero.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.renredor.mose.lite.googleplay.R.drawable;
import com.renredor.mose.lite.googleplay.R.layout;
import com.renredor.mose.lite.googleplay.R.string;

/**
 * 内存清理。
 */
public class SysCleanActivity extends CommonActivity {

    Context appContext;
    Handler handler;
    Thread worker;
    /**
     * onDestroy sets this flag and clears worker, but does not stop the thread itself.
     */
    boolean stopped;

    SystemCleaner cleaner;
    SystemInfo sysInfo;
    AppSettings prefs;

    Runnable refreshTask = new RefreshRunnable(this);
    private View.OnClickListener cleanListener = new CleanClickListener(this);
    private View.OnClickListener itemClickListener = new ItemClickListener(this);

    View switchOne;
    View switchTwo;
    View switchThree;
    View switchFour;
    View switchFive;
    View switchSix;
    View panelOne;
    View panelTwo;
    View panelThree;
    View panelFour;
    View panelFive;
    View panelSix;

    private StringBuilder summaryBuilder;

    Button cleanButton;

    private TextView summaryText;

    /**
     * Written by saveSamples and plotted at x = 0 by showGraph. The three percentages fall in the
     * 0 to 100 range.
     */
    float processCountBefore;
    float memUsedPercentBefore;
    float dataUsedPercentBefore;
    float externalUsedPercentBefore;

    final void refreshSummary() {
        // Reuses one builder, clearing it first so repeated refreshes do not accumulate text.
        this.summaryBuilder.setLength(0);
        summaryBuilder.append(this.getString(string.iCacheCleanRefresh1));
        summaryBuilder.append(this.sysInfo.runningProcessCount());
        summaryBuilder.append('\n');
        summaryBuilder.append(this.getString(string.iCacheCleanRefresh2));
        // Free memory in bytes divided by 1024 gives KB. Storage bytes shifted right by 20 give
        // whole MB; for example, 3,221,225,472 >> 20 = 3072 MB, with any remainder dropped.
        summaryBuilder.append(this.sysInfo.memFreeBytes() / 1024L);
        summaryBuilder.append(" KB\n");
        summaryBuilder.append(this.getString(string.iCacheCleanRefresh3));
        summaryBuilder.append(this.sysInfo.dataAvailableBytes() >> 20);
        summaryBuilder.append(" MB\n");
        summaryBuilder.append(this.getString(string.iCacheCleanRefresh4));
        summaryBuilder.append(this.sysInfo.externalAvailableBytes() >> 20);
        summaryBuilder.append(" MB");
        this.summaryText.setText(this.summaryBuilder);
    }

    static void postUpdate(SysCleanActivity activity, View view, int value) {
        // The handler was created in onCreate on the UI thread, so the posted task runs there
        // whichever thread calls this.
        activity.handler.post(new ViewUpdateTask(activity, view, value));
    }

    /**
     * Same pattern as the settings screen: each indicator's background reflects the stored value
     * for its clean option.
     */
    final void refreshCleanToggles() {
        this.panelOne.setBackgroundResource(
                this.prefs.getCleanProcesses() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.panelTwo.setBackgroundResource(
                this.prefs.getCleanServices() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.panelThree.setBackgroundResource(
                this.prefs.getCleanAppCache() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.panelFour.setBackgroundResource(
                this.prefs.getCleanExternalCaches() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.panelFive.setBackgroundResource(
                this.prefs.getCleanThumbnails() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
        this.panelSix.setBackgroundResource(
                this.prefs.getCleanBrowserHistory() ? drawable.setting_toggle_on : drawable.setting_toggle_off
        );
    }

    /**
     * 以保存的数据和当前数据绘制图表。
     */
    static void showGraph(SysCleanActivity activity) {
        // Stats are refreshed first, so the x = 1 points show the state at the time of the call.
        activity.sysInfo.refreshStats();
        DataPoint[] processPoints = {new DataPoint(0.0, activity.processCountBefore),
                new DataPoint(1.0, activity.sysInfo.runningProcessCount())};
        LineGraphSeries<DataPoint> processSeries = lineSeries(
                activity.appContext.getString(string.graph_processes), Color.BLUE, processPoints);
        // Requests garbage collection before memory is read; the VM may ignore the request.
        System.gc();
        DataPoint[] memPoints = {new DataPoint(0.0, activity.memUsedPercentBefore),
                new DataPoint(1.0, activity.sysInfo.memUsedBytes() * 100.0F / activity.sysInfo.memTotalBytes())};
        LineGraphSeries<DataPoint> memSeries = lineSeries(
                activity.appContext.getString(string.graph_memory), Color.YELLOW, memPoints);
        DataPoint[] dataPoints = {new DataPoint(0.0, activity.dataUsedPercentBefore),
                new DataPoint(1.0, activity.sysInfo.dataUsedBytes() * 100.0F / activity.sysInfo.dataTotalBytes())};
        LineGraphSeries<DataPoint> dataSeries = lineSeries(
                activity.appContext.getString(string.graph_internal), Color.GREEN, dataPoints);
        DataPoint[] externalPoints = {new DataPoint(0.0, activity.externalUsedPercentBefore),
                new DataPoint(1.0, activity.sysInfo.externalUsedBytes() * 100.0F / activity.sysInfo.externalTotalBytes())};
        LineGraphSeries<DataPoint> externalSeries = lineSeries(
                activity.appContext.getString(string.graph_external), Color.RED, externalPoints);
        GraphView graphView = new GraphView(activity);
        graphView.addSeries(processSeries);
        graphView.addSeries(memSeries);
        graphView.addSeries(dataSeries);
        // 外部存储与内部存储不同时才显示。
        if (activity.dataUsedPercentBefore != activity.externalUsedPercentBefore) {
            graphView.addSeries(externalSeries);
        }
        graphView.getLegendRenderer().setVisible(true);
        graphView.getLegendRenderer().setWidth(150);
        graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
        // Two static labels map onto the two x positions, 0 and 1.
        graphView.getGridLabelRenderer().setLabelFormatter(new StaticLabelsFormatter(graphView, new String[]{
                activity.appContext.getString(string.graph_before), activity.appContext.getString(string.graph_after)}, null));
        LinearLayout graphContainer = (LinearLayout) activity.findViewById(R.id.layout_graph);
        // Clears any earlier graph, so repeated cleans show only the latest one.
        graphContainer.removeAllViews();
        graphContainer.setLayoutAnimation(new LayoutAnimationController(
                AnimationUtils.loadAnimation(activity.appContext, R.anim.graph_fadein)));
        graphContainer.addView(graphView);
    }

    /**
     * A line series with the given title and colour, 3 pixels thick.
     */
    private static LineGraphSeries<DataPoint> lineSeries(String title, int color, DataPoint[] points) {
        // Takes the points in the order given, so callers pass x = 0 before x = 1.
        LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(points);
        series.setTitle(title);
        series.setColor(color);
        series.setThickness(3);
        return series;
    }

    static boolean anyOptionEnabled(SysCleanActivity activity) {
        // True if at least one of the six clean options is on.
        return activity.prefs.getCleanProcesses() || activity.prefs.getCleanBrowserHistory()
                || activity.prefs.getCleanServices() || activity.prefs.getCleanExternalCaches()
                || activity.prefs.getCleanThumbnails() || activity.prefs.getCleanAppCache();
    }

    static void saveSamples(SysCleanActivity activity) {
        // Must run before the clean so showGraph has "before" values. A zero total makes the float
        // division give NaN or infinity instead of throwing.
        activity.processCountBefore = activity.sysInfo.runningProcessCount();
        activity.memUsedPercentBefore = activity.sysInfo.memUsedBytes() * 100.0F / activity.sysInfo.memTotalBytes();
        activity.dataUsedPercentBefore = activity.sysInfo.dataUsedBytes() * 100.0F / activity.sysInfo.dataTotalBytes();
        activity.externalUsedPercentBefore = activity.sysInfo.externalUsedBytes() * 100.0F / activity.sysInfo.externalTotalBytes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layout.layout_sys_clean_frame);
        this.appContext = this.getApplicationContext();
        this.handler = new Handler();
        // The initial capacity of 1024 characters covers the four summary lines without regrowing
        // in typical use.
        this.summaryBuilder = new StringBuilder(1024);
        this.sysInfo = new SystemInfo(this.appContext);
        this.cleaner = new SystemCleaner();
        // The cleaner is initialized with the application context before any listener can use it.
        this.cleaner.initialize(this.appContext);
        this.prefs = new AppSettings(this.appContext);
        this.switchOne = this.findViewById(R.id.btn_switch1);
        this.switchTwo = this.findViewById(R.id.btn_switch2);
        this.switchThree = this.findViewById(R.id.btn_switch3);
        this.switchFour = this.findViewById(R.id.btn_switch4);
        this.switchFive = this.findViewById(R.id.btn_switch5);
        this.switchSix = this.findViewById(R.id.btn_switch6);
        this.panelOne = this.findViewById(R.id.txt_switch1);
        this.panelTwo = this.findViewById(R.id.txt_switch2);
        this.panelThree = this.findViewById(R.id.txt_switch3);
        this.panelFour = this.findViewById(R.id.txt_switch4);
        this.panelFive = this.findViewById(R.id.txt_switch5);
        this.panelSix = this.findViewById(R.id.txt_switch6);
        this.summaryText = (TextView) this.findViewById(R.id.txt_summary);
        this.cleanButton = (Button) this.findViewById(R.id.btn_clean);
        // Runs only after summaryText and the panels are bound, since both refresh methods write
        // to them.
        this.refreshSummary();
        this.refreshCleanToggles();
        // All six rows share one listener, which has to tell rows apart by the clicked view.
        this.findViewById(R.id.row_switch1).setOnClickListener(this.itemClickListener);
        this.findViewById(R.id.row_switch2).setOnClickListener(this.itemClickListener);
        this.findViewById(R.id.row_switch3).setOnClickListener(this.itemClickListener);
        this.findViewById(R.id.row_switch4).setOnClickListener(this.itemClickListener);
        this.findViewById(R.id.row_switch5).setOnClickListener(this.itemClickListener);
        this.findViewById(R.id.row_switch6).setOnClickListener(this.itemClickListener);
        this.cleanButton.setOnClickListener(this.cleanListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.stopped = true;
        // Clearing the reference does not end a running thread. Work still in flight can check
        // stopped.
        this.worker = null;
    }

}
