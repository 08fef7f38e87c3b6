package app.lifecycle2;

/** Posted when the app goes to the background. */
public class BackgroundEvent {
}
