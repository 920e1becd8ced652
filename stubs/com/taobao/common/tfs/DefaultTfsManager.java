/*
 * Stand-in for the TFS client and its cluster (no TFS cluster can run here). It really keeps
 * the bytes: each file is stored under a new unique name in a folder of its own for the
 * nameserver address (under the system temp folder), so names outlive the process.
 * The tuning settings are accepted and unused.
 */
package com.taobao.common.tfs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultTfsManager implements TfsManager {
    private String nsip;
    private File storeDirectory;
    private final AtomicInteger nextFd = new AtomicInteger();
    private final Map<Integer, ByteArrayOutputStream> openFiles = new ConcurrentHashMap<Integer, ByteArrayOutputStream>();
    private final Map<Integer, String> openSuffixes = new ConcurrentHashMap<Integer, String>();

    public void setMaxWaitThread(int maxWaitThread) {
    }

    public void setTimeout(int timeout) {
    }

    public void setNsip(String nsip) {
        this.nsip = nsip;
    }

    public void setMaxCacheItemCount(int maxCacheItemCount) {
    }

    public void setMaxCacheTime(int maxCacheTime) {
    }

    public void setGroupName(String groupName) {
    }

    public void setNamespace(int namespace) {
    }

    public void setUniqueServerList(List<String> uniqueServerList) {
    }

    public boolean init() {
        storeDirectory = new File(System.getProperty("java.io.tmpdir"), "tfs-stand-in" + File.separator + nsip.replaceAll("[^A-Za-z0-9.-]", "_"));
        return storeDirectory.isDirectory() || storeDirectory.mkdirs();
    }

    private File stored(String tfsFileName) {
        return new File(storeDirectory, tfsFileName);
    }

    private String store(byte[] data, String suffix) {
        String name = "T" + UUID.randomUUID().toString().replace("-", "") + (suffix == null ? "" : suffix);
        try {
            Files.write(stored(name).toPath(), data);
            return name;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String saveLargeFile(String localFileName, String tfsFileName, String suffix) {
        try {
            return store(Files.readAllBytes(new File(localFileName).toPath()), suffix);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String saveFile(byte[] data, String tfsFileName, String suffix) {
        return store(data, suffix);
    }

    @Override
    public boolean fetchFile(String tfsFileName, String suffix, String localFileName) {
        try {
            Files.copy(stored(tfsFileName).toPath(), new File(localFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean fetchFile(String tfsFileName, String suffix, OutputStream out) {
        try {
            Files.copy(stored(tfsFileName).toPath(), out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean unlinkFile(String tfsFileName, String suffix) {
        return stored(tfsFileName).delete();
    }

    @Override
    public int openWriteFile(String tfsFileName, String suffix, String key) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            if (key != null) {
                content.write(Files.readAllBytes(stored(key).toPath()));
            }
        } catch (IOException e) {
            return -1;
        }
        int fd = nextFd.incrementAndGet();
        openFiles.put(fd, content);
        if (suffix != null) {
            openSuffixes.put(fd, suffix);
        }
        return fd;
    }

    @Override
    public int writeFile(int fd, byte[] data, int offset, int length) {
        ByteArrayOutputStream content = openFiles.get(fd);
        if (content == null) {
            return -1;
        }
        content.write(data, offset, length);
        return length;
    }

    @Override
    public String closeFile(int fd) {
        ByteArrayOutputStream content = openFiles.remove(fd);
        String suffix = openSuffixes.remove(fd);
        return content == null ? null : store(content.toByteArray(), suffix);
    }
}
