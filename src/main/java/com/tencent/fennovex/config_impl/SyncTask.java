package com.tencent.fennovex.config_impl;

import app.system.ResultCallback;

/**
 * Carries the arguments of a SyncHandler-based sync onto the network thread. WriteCallback reads
 * these fields after load completes.
 */
public class SyncTask implements Runnable {
    public final ConfigService service;
    public final IConfigService.SyncHandler dataSource;
    public final String targetPath;
    public final String subDir;
    public final String fileName;
    public final ResultCallback callback;

    public SyncTask(ConfigService service, IConfigService.SyncHandler dataSource, String targetPath, String subDir, String fileName, ResultCallback callback) {
        this.service = service;
        this.dataSource = dataSource;
        this.targetPath = targetPath;
        this.subDir = subDir;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        // handle reports through a WriteCallback, which writes the content before the caller's
        // callback sees it.
        dataSource.handle(new WriteCallback(this));
    }
}
