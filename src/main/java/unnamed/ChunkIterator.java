/*
 * Steps through time chunks: next moves on, then the current chunk's start and end are read.
 */
package unnamed;

public interface ChunkIterator {
    boolean next();

    long getStartUs();

    long getEndUs();
}
