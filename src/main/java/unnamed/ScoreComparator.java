/*
 * Orders objects by descending score. For example, scores 5 and 3 give 3 - 5 = -2, so the object
 * scoring 5 sorts first.
 */
package unnamed;

import java.util.Comparator;

public final class ScoreComparator implements Comparator {
    public final Scorer scorer;

    public ScoreComparator(Scorer scorer) {
        this.scorer = scorer;
    }

    @Override
    public final int compare(Object first, Object second) {
        return scorer.score(second) - scorer.score(first);
    }
}
