/*
 * Robolectric shadow for DexFile whose constructors ignore their argument, so every instance lists
 * the same thing: the classes on the JVM class path at the moment entries() is called. entries()
 * walks each class-path entry, whether directory tree or jar, passes each file name through
 * addClass to turn .class paths into dotted names, and returns the list as an Enumeration; close()
 * does nothing.
 */
package com.fentera.sore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;

/**
 * The host's part: Robolectric has no dex file, so this DexFile lists the classes on the class
 * path, and ARouter's own route scan finds the generated routes and its own services.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * Nothing is opened or stored, so the path only selects which constructor is shadowed.
     */
    @Implementation
    protected void __constructor__(String path) {
    }

    @Implementation
    protected void __constructor__(File file) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        // Entries that are neither directories nor existing .jar files are skipped without error.
        for (String part : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Path.of(part);
            if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    // Converting separators makes "com\fentera\sore\A.class" on Windows read
                    // "com/fentera/sore/A.class", the same shape as jar entry names, so addClass
                    // handles only '/'.
                    files.map(file -> path.relativize(file).toString().replace(File.separatorChar, '/'))
                            .forEach(name -> addClass(names, name));
                }
            } else if (part.endsWith(".jar") && Files.exists(path)) {
                try (JarFile jar = new JarFile(part)) {
                    jar.stream().forEach(entry -> addClass(names, entry.getName()));
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void addClass(List<String> names, String name) {
        if (name.endsWith(".class")) {
            // "com/fentera/sore/Host$1.class" loses its 6-character ".class" suffix and becomes
            // "com.fentera.sore.Host$1"; names appearing in two class-path entries are added
            // twice.
            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
        }
    }

    @Implementation
    protected void close() {
    }
}
