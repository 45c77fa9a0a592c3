package app.webview;

/** An event with a numeric code, posted through app.bus.EventDispatcher. */
public final class AnalyticsEvent {
    public final int code;

    public AnalyticsEvent(int code) {
        this.code = code;
    }
}
