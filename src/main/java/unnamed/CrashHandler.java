/*
 * Uncaught-exception handler: appends the stack trace to the crash file, which CrashLog hands to
 * the page at the next init, then passes the crash on to the prior handler when there is one.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final File file;
    public final Thread.UncaughtExceptionHandler prior;

    public CrashHandler(File file, Thread.UncaughtExceptionHandler prior) {
        this.file = file;
        this.prior = prior;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            error.printStackTrace(out);
        } catch (IOException ignored) {
        }
        if (prior != null) {
            prior.uncaughtException(thread, error);
        }
    }
}
