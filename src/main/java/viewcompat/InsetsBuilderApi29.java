package viewcompat;

/** Window insets builder of API 29. */
public class InsetsBuilderApi29 extends InsetsBuilderBase {
}
