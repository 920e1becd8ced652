/*
 * Command-line demo that runs each named file through three storage front ends and prints whether
 * the bytes taken back match the bytes on disk. For each argument the local bytes are read first
 * through FsManager.getLocalFileName. Each front end then saves the file, takes it into a fresh
 * in-memory stream and reports the result. BaseFs and UniqueCacheFs are addressed by the stored
 * name they return, while CacheFs is addressed by the local file name plus the Redis cache type.
 */
package com.ai.ipu.fs.example;

import com.ai.ipu.fs.cache.IFsCache;
import com.ai.ipu.fs.impl.BaseFs;
import com.ai.ipu.fs.impl.CacheFs;
import com.ai.ipu.fs.impl.UniqueCacheFs;
import com.ai.ipu.fs.util.FsManager;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Example: saves each file named on the command line (under uploadFileHome, or absolute) through
 * BaseFs, CacheFs and UniqueCacheFs, takes it back through each and deletes it through each.
 * CacheFs.deleteFile removes the local file too, so it goes last.
 */
public class FsExample {

    public static void main(String[] args) throws Exception {
        BaseFs baseFs = new BaseFs();
        CacheFs cacheFs = new CacheFs();
        UniqueCacheFs uniqueCacheFs = new UniqueCacheFs();
        IFsCache.CacheServerType redis = IFsCache.CacheServerType.Redis;
        for (String fileName : args) {
            // The file is read before any front end touches it, because CacheFs.deleteFile later
            // removes the local copy. If the file is missing, this read throws and ends the run.
            byte[] content = Files.readAllBytes(Paths.get(FsManager.getLocalFileName(fileName)));
            System.out.println(fileName + " (" + content.length + " bytes)");

            // The returned stored name is the only handle used below to take and delete this copy.
            String baseName = baseFs.saveFile(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            baseFs.takeFile(baseName, out);
            print("BaseFs", baseName, content, out);

            // CacheFs keeps its record under the local name, so takeFile and deleteFile below pass
            // fileName; cacheName is only printed.
            String cacheName = cacheFs.saveUniqueFile(fileName, redis);
            out = new ByteArrayOutputStream();
            cacheFs.takeFile(fileName, out, redis);
            print("CacheFs", cacheName, content, out);

            String uniqueName = uniqueCacheFs.saveFile(fileName);
            out = new ByteArrayOutputStream();
            uniqueCacheFs.takeFile(uniqueName, out);
            print("UniqueCacheFs", uniqueName, content, out);

            // Java evaluates this concatenation left to right, so the three deletions run in the
            // order written.
            System.out.println("  deleted: BaseFs " + baseFs.deleteFile(baseName)
                    + ", UniqueCacheFs " + uniqueCacheFs.deleteFile(uniqueName)
                    + ", CacheFs " + cacheFs.deleteFile(fileName, redis));
        }
    }

    private static void print(String fs, String tfsName, byte[] content, ByteArrayOutputStream out) {
        // Arrays.equals compares both length and every byte, so a truncated copy prints false.
        System.out.println("  " + fs + ": " + tfsName + ", content equal: " + Arrays.equals(content, out.toByteArray()));
    }
}
