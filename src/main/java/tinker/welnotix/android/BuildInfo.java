/*
 * Holds mutable static build values; MESSAGE is computed once from VERSION_NAME when the class
 * loads.
 */
package tinker.welnotix.android;

public class BuildInfo {
    public static boolean DEBUG;

    public static String VERSION_NAME = "9.58.2";
    public static int VERSION_CODE = 9958;
    public static String PLATFORM = "all";
    public static String MESSAGE = VERSION_NAME + "版本";

}
