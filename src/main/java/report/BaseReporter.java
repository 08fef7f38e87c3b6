/*
 * Base for reporters: holds a log switch and a report switch, both false at start, plus an
 * initialized flag that subclasses set.
 */
package report;

import reporter.Reporter;

public abstract class BaseReporter implements Reporter {
    private boolean logEnabled = false;
    private boolean reportEnabled = false;
    protected boolean initialized = false;

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }
}
