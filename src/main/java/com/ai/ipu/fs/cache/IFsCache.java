/*
 * Key-value store contract that the file front ends use to keep their records; Redis is the only
 * server type.
 */
package com.ai.ipu.fs.cache;

/**
 * 文件记录缓存接口
 *
 */
public interface IFsCache {

    /**
     * 缓存服务器类型
     */
    enum CacheServerType {
        Redis
    }

    Object get(String key);

    boolean put(String key, Object value);

    boolean remove(String key);

    boolean keyExists(String key);
}
