/*
 * Accepts entries whose name ends in ".log" in any letter case; the directory is not consulted.
 */
package app.billing;

import java.io.File;
import java.io.FilenameFilter;

public final class LogFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        name = name.toLowerCase();
        return name.endsWith(".log");
    }
}
