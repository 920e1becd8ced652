package com.ai.ipu.fs;

import com.ai.ipu.fs.util.FsManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.UUID;

/** Files of random content under uploadFileHome, each with a name of its own. */
public final class FsTestFiles {

    private FsTestFiles() {
    }

    /** Writes size random bytes to a new file and returns its name relative to uploadFileHome. */
    public static String newFile(int size) throws Exception {
        byte[] data = new byte[size];
        new Random().nextBytes(data);
        String name = "test-" + UUID.randomUUID() + ".bin";
        write(name, data);
        return name;
    }

    public static void write(String name, byte[] data) throws Exception {
        File file = local(name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    public static byte[] read(String name) throws Exception {
        return Files.readAllBytes(local(name).toPath());
    }

    public static File local(String name) throws Exception {
        return new File(FsManager.getLocalFileName(name));
    }
}
