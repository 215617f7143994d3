// Stand-in for Vosk's org.vosk.Model (the real Vosk is not used here): checks and keeps the model folder.
package org.vosk;

import java.io.File;
import java.io.IOException;

public class Model {
    private final String path;

    public Model(String path) throws IOException {
        if (!new File(path, "am").isDirectory() || !new File(path, "conf").isDirectory()) {
            throw new IOException("Not a speech model folder: " + path);
        }
        this.path = path;
    }
}
