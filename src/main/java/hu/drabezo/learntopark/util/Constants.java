/*
 * Holds the app-wide constant sets. A Side's value is what gets stored for the chosen wheel side;
 * "left" and "right" equal the VideoConstants.DriveType names, and NONE equals an unsaved side.
 */
package hu.drabezo.learntopark.util;

public class Constants {

    private Constants() {
        throw new IllegalStateException("Utility class");
    }

    public enum Side {
        LEFT("left"),
        RIGHT("right"),
        NONE("");

        private String value;
        Side(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
