/*
 * Checks an event name: 1 to 255 characters, none of \ / : * ? " < > |, and not starting with a
 * dot.
 */
package hec2.fia.inundationConfiguration.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventNameValidator {
    static final Pattern p = Pattern.compile("^[^\\\\\\./:\\*\\?\\\"<>\\|]{1}[^\\\\/:\\*\\?\\\"<>\\|]{0,254}$");
    public static final String ERROR_MESSAGE = "The event name is empty, contains invalid characters (\\ / : * ? \" < > |), or is longer than 255 characters.\nPlease revise the event name.";
    public static final boolean isValidEventName(String text) {
        if(text == null || text.isEmpty()) return false;
        Matcher matcher = p.matcher(text);
        // find suffices because the pattern is anchored at both ends.
        return matcher.find();
    }
}
