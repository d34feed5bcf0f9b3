package app.base.lib.obb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * The game's opened expansion (OBB) files, main first, then patch.
 */
public class ObbFileSet {
    public final List<ZipFile> files = new ArrayList<>();

    public ObbFileSet(String path) throws IOException {
        add(path);
    }

    public void add(String path) throws IOException {
        files.add(new ZipFile(path));
    }
}
