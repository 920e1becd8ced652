/*
 * Hands out cache, cache-helper and uniqueness objects. Only the cache is shared: one per server
 * type, created lazily from the redisServer setting. Helpers and uniqueness records are new
 * objects on every call.
 */
package com.ai.ipu.fs.util;

import com.ai.ipu.fs.cache.IFsCache;
import com.ai.ipu.fs.cache.impl.RedisFsCache;
import com.ai.ipu.fs.config.TfsConf;
import com.ai.ipu.fs.helper.CacheFsHelper;
import com.ai.ipu.fs.unique.IFsUnique;
import com.ai.ipu.fs.unique.impl.DefaultFsUnique;
import com.ai.ipu.server.util.MobileServerException;

import java.util.EnumMap;
import java.util.Map;

/**
 * FileSystem 工厂, 每种缓存服务器类型只创建一个缓存实例
 *
 */
public final class FsFactory {

    private static final Map<IFsCache.CacheServerType, IFsCache> fsCaches = new EnumMap<IFsCache.CacheServerType, IFsCache>(IFsCache.CacheServerType.class);

    private FsFactory() {
    }

    /**
     * The method is synchronized so that two threads cannot both see null and create two clients
     * for one type.
     */
    public static synchronized IFsCache getFsCache(IFsCache.CacheServerType cacheServerType) {
        IFsCache fsCache = fsCaches.get(cacheServerType);
        if (fsCache == null) {
            try {
                // Every type gets a RedisFsCache, whatever cacheServerType is. Any failure,
                // including a bad address, is rethrown as MobileServerException and nothing is
                // stored, so the next call tries again.
                fsCache = new RedisFsCache(TfsConf.getValue("redisServer"));
            } catch (Exception e) {
                throw new MobileServerException("缓存初始化失败！请检查tfs.xml中的redisServer配置！");
            }
            fsCaches.put(cacheServerType, fsCache);
        }
        return fsCache;
    }

    public static CacheFsHelper getCacheFsHelper(IFsCache.CacheServerType cacheServerType) {
        return new CacheFsHelper(cacheServerType);
    }

    public static IFsUnique getFsUnique() {
        return new DefaultFsUnique();
    }
}
