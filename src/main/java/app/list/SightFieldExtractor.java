/*
 * Extracts a key from a Sight for sorting or grouping. kind 1 returns the sight's type, and every
 * other kind returns its name. The static constants are shared instances, so callers need not
 * create new ones.
 */
package app.list;

import com.calvaza.android.entity.Sight;

import java.util.function.Function;

/**
 * Raw Function: apply takes Object and casts it to Sight, so any other input throws
 * ClassCastException.
 */
public final class SightFieldExtractor implements Function {
    public final int kind;

    public static final SightFieldExtractor NAME_OF_SIGHT = new SightFieldExtractor(0);

    public static final SightFieldExtractor TYPE_OF_SIGHT = new SightFieldExtractor(1);

    public static final SightFieldExtractor NAME_OF_SIGHT_SECOND = new SightFieldExtractor(2);

    public static final SightFieldExtractor NAME_OF_SIGHT_THIRD = new SightFieldExtractor(3);

    public static final SightFieldExtractor NAME_OF_SIGHT_FOURTH = new SightFieldExtractor(4);

    public SightFieldExtractor(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(final Object sight) {
        switch (kind) {
            case 0: {
                return ((Sight) sight).getName();
            }
            case 1: {
                // Kind 1 is the only kind that does not return the name.
                return ((Sight) sight).getType();
            }
            case 2: {
                return ((Sight) sight).getName();
            }
            case 3: {
                return ((Sight) sight).getName();
            }
            // Handles kind 4 and any other value passed to the public constructor.
            default: {
                return ((Sight) sight).getName();
            }
        }
    }
}
