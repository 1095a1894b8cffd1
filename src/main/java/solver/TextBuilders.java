package solver;

public class TextBuilders {

    /**
     * A builder holding first followed by second, ready for more appends
     */
    public static StringBuilder newBuilder(final String first, final String second) {
        return new StringBuilder(first).append(second);
    }
}
