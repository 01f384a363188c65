package hec2.fia.cookies;

import hec2.fia.model.InvalidException;

/**
 * Lookup cookie of an object that can check itself: isValid throws, with the reason, when it is not
 * usable.
 */
public interface Validate {
    /**
     * Returns normally when valid. The exception's message gives the reason.
     */
    public void isValid() throws InvalidException;
}
