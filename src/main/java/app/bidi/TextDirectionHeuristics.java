package app.bidi;

public final class TextDirectionHeuristics
{
    public static final TextDirectionHeuristic LTR = new TextDirectionHeuristicImpl(null, false);
    public static final TextDirectionHeuristic RTL = new TextDirectionHeuristicImpl(null, true);

    public interface TextDirectionAlgorithm
    {
        int checkRtl(CharSequence charSequence, int startIndex, int count);
    }

    public static abstract class TextDirectionHeuristicBase implements TextDirectionHeuristic
    {
        public final TextDirectionAlgorithm algorithm;

        public TextDirectionHeuristicBase(TextDirectionAlgorithm algorithm)
        {
            this.algorithm = algorithm;
        }

        public abstract boolean defaultIsRtl();

        @Override
        public boolean isRtl(CharSequence cs, int startIndex, int count)
        {
            if (cs == null || startIndex < 0 || count < 0 || cs.length() - count < startIndex) {
                throw new IllegalArgumentException();
            }
            TextDirectionAlgorithm textDirectionAlgorithm = this.algorithm;
            if (textDirectionAlgorithm == null) {
                return defaultIsRtl();
            }
            int rtl = textDirectionAlgorithm.checkRtl(cs, startIndex, count);
            if (rtl == 0) {
                return true;
            }
            return rtl != 1 ? defaultIsRtl() : false;
        }
    }

    public static class TextDirectionHeuristicImpl extends TextDirectionHeuristicBase
    {
        public final boolean defaultRtl;

        public TextDirectionHeuristicImpl(TextDirectionAlgorithm algorithm, boolean defaultRtl)
        {
            super(algorithm);
            this.defaultRtl = defaultRtl;
        }

        @Override
        public boolean defaultIsRtl()
        {
            return this.defaultRtl;
        }
    }

    public static class FirstStrongAlgorithm implements TextDirectionAlgorithm
    {
        public static final FirstStrongAlgorithm INSTANCE = new FirstStrongAlgorithm();

        // returns 0 for a strong right-to-left character, 1 for left-to-right, 2 if none was found
        public int checkRtl(CharSequence text, int start, int count)
        {
            int result = 2;
            int i = start;
            int end = count + start;
            while (i < end && result == 2) {
                int typeDetected = Character.getDirectionality(text.charAt(i));
                if (typeDetected == 0 || typeDetected == 14 || typeDetected == 15) {
                    result = 1;
                }
                else {
                    switch (typeDetected) {
                        case 1:
                        case 2:
                        case 16:
                        case 17:
                            result = 0;
                            break;
                        default:
                            result = 2;
                            break;
                    }
                }
                i++;
            }
            return result;
        }
    }

    public static final TextDirectionHeuristic FIRSTSTRONG_LTR =
            new TextDirectionHeuristicImpl(FirstStrongAlgorithm.INSTANCE, false);

    public static final TextDirectionHeuristic FIRSTSTRONG_RTL =
            new TextDirectionHeuristicImpl(FirstStrongAlgorithm.INSTANCE, true);
}
