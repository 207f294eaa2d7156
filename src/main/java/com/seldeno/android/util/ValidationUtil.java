package com.seldeno.android.util;

public class ValidationUtil {

    /**
     * Throws with the given message when the value is null or blank.
     */
    public static void required(String value, String message) throws ValidationException {
        if (value == null || value.trim().isEmpty()) {
            throw new ValidationException(message);
        }
    }

    public static class ValidationException extends Exception {
        public ValidationException(String message) {
            super(message);
        }
    }
}
