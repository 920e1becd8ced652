package com.ai.ipu.fs.unique.impl;

import com.ai.ipu.fs.cache.IFsCache;
import com.ai.ipu.fs.unique.IFsUnique;
import com.ai.ipu.fs.util.FsFactory;

public class DefaultFsUnique implements IFsUnique {
    /**
     * Every instance is bound to the Redis-backed cache from FsFactory.
     */
    private IFsCache fsCache = FsFactory.getFsCache(IFsCache.CacheServerType.Redis);

    @Override
    public boolean checkExists(String uniqueId) {
        // An id exists only when the cache holds a non-null file key for it.
        return getFileKey(uniqueId) != null;
    }

    @Override
    public void recordUnique(String uniqueId, String fileKey) {
        fsCache.put(uniqueId, fileKey);
        // The file key leads back to its id, so that cleanUnique can find it.
        fsCache.put(fileKey, uniqueId);
    }

    @Override
    public boolean cleanUnique(String key) {
        // The value stored under key is the id whose entry is removed; both directions go.
        String uniqueId = (String) fsCache.get(key);
        fsCache.remove(key);
        return fsCache.remove(uniqueId);
    }

    @Override
    public String getFileKey(String uniqueId) {
        return (String) fsCache.get(uniqueId);
    }
}
