/*
 * Holds logging settings that can only be created through the nested Builder, because the
 * constructor is private. The Builder makes one config with defaults, and its setters change that
 * same instance and return the builder so calls can be chained. build() then fills in the cache
 * path and name prefix and returns the instance. Each build() call returns that same object, so
 * setters called afterwards change configs that were already returned.
 */
package com.tencent.tddiag.logger;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import util.LogUtil;

import common.CommonUtil;

import java.io.File;

public class TDLogConfig {

    private int logLevel;
    private boolean consoleLog;
    private String cachePath;
    private String logPath;
    private String namePrefix;
    private long maxFileSize;
    private int maxAliveDay;
    private long expireTime;
    private String pubKey;

    public String getCachePath() {
        return cachePath;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getLogPath() {
        return logPath;
    }

    public int getMaxAliveDay() {
        return maxAliveDay;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getPubKey() {
        return pubKey;
    }

    public boolean isConsoleLog() {
        return consoleLog;
    }

    @Override
    public String toString() {
        // expireTime is not part of this text, and there is no setter for it either.
        return "TDLogConfig{" +
                "logLevel=" + logLevel +
                ", consoleLog=" + consoleLog +
                ", cachePath='" + cachePath + '\'' +
                ", logPath='" + logPath + '\'' +
                ", namePrefix='" + namePrefix + '\'' +
                ", maxFileSize=" + maxFileSize +
                ", maxAliveDay=" + maxAliveDay +
                ", pubKey='" + pubKey + '\'' +
                '}';
    }

    private TDLogConfig(){

    }


    public static class Builder {

        private final TDLogConfig config;

        private final Context context;

        public Builder(Context ctx) {
            // An Activity is swapped for its application context, so the builder keeps no
            // Activity; other contexts are kept as given.
            this.context = !(ctx instanceof Activity) ? ctx : ctx.getApplicationContext();
            config = new TDLogConfig();
            config.logLevel = 1;
            config.consoleLog = true;
            // Computed in int as 52,428,800 bytes (50 MiB), which fits before widening to long.
            config.maxFileSize = 50 * 1024 * 1024;
            config.maxAliveDay = 7;
        }


        public Builder setLogLevel(int level) {
            config.logLevel = level;
            return this;
        }

        public Builder setConsoleLog(boolean on) {
            config.consoleLog = on;
            return this;
        }

        public Builder setLogPath(String logDir) {
            config.logPath = logDir;
            return this;
        }

        private String defaultCachePath() {
            // Gives the app's files directory plus "xlog", for example filesDir/xlog.
            return context.getFilesDir().getAbsolutePath() + File.separator + "xlog";
        }

        // Falls back to "TDLog" when the process name is unavailable.
        private String defaultNamePrefix() {
            String processName = CommonUtil.getProcessName();
            if (TextUtils.isEmpty(processName)) {
                return "TDLog";
            }
            return LogUtil.toNamePrefix(processName);

        }


        public TDLogConfig build() {
            // Cache path and prefix have no setters, so each build() call works them out again and
            // overwrites them.
            config.cachePath = defaultCachePath();
            config.namePrefix = defaultNamePrefix();
            return config;
        }
    }
}
