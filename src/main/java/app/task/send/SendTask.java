/*
 * Sends one log entry on whatever thread runs it. Environment data is attached first, then the
 * entry is processed unless its type is skipped. When uploading is enabled, an upload job is
 * handed to the task pool, so the network work runs as a separate task.
 */
package app.task.send;

import app.sdk.base.core.internal.config.ConfigManager;
import app.sdk.base.core.internal.report.UploadPayload;
import app.sdk.base.core.internal.thread.pool.TaskExecutor;
import app.sdk.base.core.internal.upload.LogUploader;
import app.sdk.base.core.internal.upload.LogUploader.UploadTask;
import app.sdk.base.core.log.BaseLog;
import app.sdk.base.core.log.LogEntry;
import app.util.log.Logger;

final class SendTask implements Runnable {
    /**
     * The entry to send; run casts it to BaseLog, so it must be one.
     */
    final LogEntry target;

    SendTask(LogSender sender, LogEntry target) {
        this.target = target;
    }

    @Override
    public final void run() {
        Throwable e;
        try {
            // Runs first, so the entry already carries environment info when it is processed and
            // turned into a payload.
            this.target.fillEnv(((ConfigManager.Holder) null).getInstance().envInfo);
            BaseLog log = (BaseLog) this.target;
            try {
                // logs of type "wa" are not processed before sending
                if (!"wa".equalsIgnoreCase(log.getLogType())) {
                    LogSender.processLog(this.target);
                }
                if (LogSender.sConfig.uploadEnabled) {
                    UploadPayload payload = UploadPayload.fromLog(this.target);
                    // The upload is only queued here; this method returns without waiting for it.
                    TaskExecutor.execute(new UploadTask(LogUploader.Holder.getInstance(), payload));
                }
            } catch (Throwable e2) {
                e = e2;
                Logger.error("efs.base", "log send error", e);
            }
        } catch (Throwable e3) {
            e = e3;
            // Any failure, including a failed cast or environment fill, is logged and swallowed,
            // so the executing thread never sees an exception.
            Logger.error("efs.base", "log send error", e);
        }
    }
}
