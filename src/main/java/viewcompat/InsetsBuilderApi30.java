package viewcompat;

/** Window insets builder of API 30 and later. */
public class InsetsBuilderApi30 extends InsetsBuilderApi29 {
}
