/*
 * Scores an object for ScoreComparator; implemented by the caller.
 */
package unnamed;

public interface Scorer {
    int score(Object item);
}
