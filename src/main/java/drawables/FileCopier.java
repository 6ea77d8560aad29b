/*
 * Copies one file to another path in a single call, overwriting the target if it already exists.
 */
package drawables;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies a file, replacing the target. */
public final class FileCopier {

    private FileCopier() {
    }

    /**
     * A missing source or a failed write surfaces as an IOException.
     */
    public static void copy(String from, String to) throws IOException {
        Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
