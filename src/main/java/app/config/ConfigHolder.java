package app.config;

/** Image loading mode read by both web view setups. */
public final class ConfigHolder {
    public static int value;
}
