package evtevik.com.jinidiet;

/**
 * Small input and state checks shared by the dialogs and screens. isEmpty treats null and
 * blank text alike; isInvalid also rejects text that does not parse as a number, because the
 * stored weights are later read back with Float.parseFloat.
 */
public class DialogUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Whitespace-only text counts as empty, so "   " is treated like null.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Anything Float.parseFloat accepts passes, including a sign or an exponent such as "-1" or
     * "6e1".
     */
    public static boolean isInvalid(String number) {
        if (isEmpty(number)) {
            return true;
        }
        try {
            Float.parseFloat(number);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
