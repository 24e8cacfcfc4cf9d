// Stand-in for the share SDK's framework utilities: the one string check the app calls.
package m.framework.utils;

public final class Utils {
    private Utils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
