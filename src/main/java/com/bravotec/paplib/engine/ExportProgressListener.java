/*
 * Each progress call that passes the throttle updates the service notification and broadcasts
 * overall batch progress; errors are ignored.
 */
package com.bravotec.paplib.engine;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Progress listener for the export rendering pipeline. At most every 500 ms
 * it updates the service notification and broadcasts the overall progress.
 */
public final class ExportProgressListener implements Task.Listener {
    public final ExportService service;
    /**
     * One-element array holding the time of the last report, shared by reference with whoever
     * created the listener.
     */
    public final long[] lastReportMillis;

    public ExportProgressListener(ExportService service, long[] lastReportMillis) {
        this.service = service;
        this.lastReportMillis = lastReportMillis;
    }

    @Override
    public void notifyError(String error) {
    }

    @Override
    public void notifyProgress(float fractionComplete) {
        long now = System.currentTimeMillis();
        // Calls within 500 ms of the last report are dropped entirely, including their broadcast.
        if (now - lastReportMillis[0] > 500) {
            lastReportMillis[0] = now;
            int percent = Math.round(fractionComplete * 100f);
            service.notificationManager.notify(9001,
                    service.buildProgressNotification(percent, false));
            // batchIndex is taken as 1-based: with 3 items, item 2 at 50% gives ((2-1)*100+50)/3 =
            // 50. With no batch total, the item percent is sent as is.
            int overallPercent = service.batchTotal > 0
                    ? ((service.batchIndex - 1) * 100 + percent) / service.batchTotal
                    : percent;
            Intent intent = new Intent("com.bravotec.paplib.EXPORT_PROGRESS");
            intent.putExtra("progress", overallPercent);
            intent.putExtra("batch_index", service.batchIndex);
            intent.putExtra("batch_total", service.batchTotal);
            LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        }
    }
}
