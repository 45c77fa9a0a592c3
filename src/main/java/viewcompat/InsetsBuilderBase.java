package viewcompat;

/** Window insets builder below API 29. */
public class InsetsBuilderBase {
}
