/*
 * Holds one shared set of service implementations in static fields, reached through the single
 * instance. Six services have both a getter and a setter, and each of those getters returns the
 * value last set, or null before any set. The getters for Marker, ConfigProvider, Sentinel,
 * ExperimentConfig and NetworkStatus always return null, and none of them has a setter.
 */
package contracts;

public final class ServiceLocator {
    /**
     * The fields are static, so every caller sees the same values through this instance, and
     * setting a service replaces it for all of them.
     */
    public static final ServiceLocator instance = new ServiceLocator();
    private static ErrorHandler errorHandler;
    private static Tracker tracker;
    private static LogSink logSink;
    private static EventReporter eventReporter;
    private static Timer2 timer;
    private static ComponentFactory componentFactory;

    public final ComponentFactory getComponentFactory() {
        return componentFactory;
    }

    public final Marker getMarker() {
        return null;
    }

    public final ConfigProvider getConfigProvider() {
        return null;
    }

    public final Tracker getTracker() {
        return tracker;
    }

    public final LogSink getLogSink() {
        return logSink;
    }

    public final Sentinel getSentinel() {
        return null;
    }

    public final EventReporter getEventReporter() {
        return eventReporter;
    }

    public final ExperimentConfig getExperimentConfig() {
        return null;
    }

    public final Timer2 getTimer() {
        return timer;
    }

    public final ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public final NetworkStatus getNetworkStatus() {
        return null;
    }

    public final void setComponentFactory(ComponentFactory componentFactoryVar) {
        componentFactory = componentFactoryVar;
    }

    public final void setTracker(Tracker trackerVar) {
        tracker = trackerVar;
    }

    public final void setLogSink(LogSink logSinkVar) {
        logSink = logSinkVar;
    }

    public final void setEventReporter(EventReporter eventReporterVar) {
        eventReporter = eventReporterVar;
    }

    public final void setTimer(Timer2 timerVar) {
        timer = timerVar;
    }

    public final void setErrorHandler(ErrorHandler errorHandlerVar) {
        errorHandler = errorHandlerVar;
    }

    /**
     * Private, so instance stays the only object of this class.
     */
    private ServiceLocator() {
    }
}
