/*
 * Filename filter that accepts an entry only when it names a directory inside the listed folder,
 * so plain files are skipped.
 */
package com.brideza.netlifeforfb;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {
    final Profiles profiles;

    DirectoryFilter(Profiles profiles) {
        this.profiles = profiles;
    }

    @Override
    public boolean accept(File dir, String name) {
        return new File(dir, name).isDirectory();
    }
}
