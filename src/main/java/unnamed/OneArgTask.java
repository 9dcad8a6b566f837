/*
 * Queued file work of the page store with one argument; kind 14 deletes the file (the store's del).
 */
package unnamed;

import java.io.File;

public final class OneArgTask implements Runnable {
    public final File file;
    public final byte kind;

    public OneArgTask(File file, byte kind) {
        this.file = file;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 14) {
            file.delete();
        }
    }
}
