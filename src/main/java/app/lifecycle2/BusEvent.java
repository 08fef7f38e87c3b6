package app.lifecycle2;

/** Posted when the app comes to the foreground. */
public class BusEvent {
}
