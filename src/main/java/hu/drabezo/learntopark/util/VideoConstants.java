/*
 * Provides the fixed sets of values used to build content URLs, namely drive side, lesson type,
 * lesson ID and media kind. Each constant carries the lowercase string that goes into the URL
 * path, and toString returns that string, so concatenating a constant yields the path segment
 * directly. The DriveType constant names are lowercase so that valueOf can turn a stored side
 * string straight into a constant.
 */
package hu.drabezo.learntopark.util;

public class VideoConstants {

    /**
     * Throwing here stops the holder class from being created.
     */
    private VideoConstants(){
        throw new IllegalStateException("Utility class");
    }


    /**
     * The names match their values, which lets LTPHelper call valueOf on the stored wheel side.
     */
    public enum DriveType {
        left("left"),
        right("right");

        private String value;
        DriveType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum Type {
        PARKING("parking"),
        STEERING("steering"),
        INCHING("inching"),
        INTRO("intro"),
        TURNING("turning");

        private String value;
        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ID {
        AUTOMATIC_GEARBOX("automatic_gearbox"),
        MANUAL_GEARBOX("manual_gearbox"),
        INTRODUCTION("introduction"),
        CLOVER_LEAF("clover_leaf"),
        /**
         * The constant name and the path segment differ here: FIGURE_8 is sent as "figure_eight".
         */
        FIGURE_8("figure_eight"),
        STAR_FIGURE("star_figure"),
        DAISY_SLALOM("daisy_slalom"),
        U_TURN("u_turn"),
        TURNING_BY_SIDE("turning_by_side"),
        THREE_POINT_TURN("three_point_turn"),
        bay_forwards_leftside("bay_forwards_leftside"),
        bay_forwards_rightside("bay_forwards_rightside"),
        bay_reverse_leftside("bay_reverse_leftside"),
        bay_reverse_rightside("bay_reverse_rightside"),
        parallel_forwards_leftside("parallel_forwards_leftside"),
        parallel_forwards_rightside("parallel_forwards_rightside"),
        parallel_reverse_leftside("parallel_reverse_leftside"),
        parallel_reverse_rightside("parallel_reverse_rightside");

        private String value;
        ID(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum MediaType {
        VIDEO("video"),
        DRONE("drone"),
        /**
         * The segment is the bare "360", because an enum name cannot start with a digit.
         */
        VIDEO_360("360"),
        ANIMATION("animation");

        private String value;
        MediaType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }




}
