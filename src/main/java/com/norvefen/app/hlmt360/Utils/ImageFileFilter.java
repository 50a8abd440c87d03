package com.norvefen.app.hlmt360.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts image files (by extension), so a viewer can tell a picture from a PDF.
 */
public class ImageFileFilter implements FileFilter {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};

    @Override
    public boolean accept(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
