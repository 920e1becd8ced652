/*
 * IFsCache backed by a Jedis RedisClient, created once per instance from a host:port string.
 */
package com.ai.ipu.fs.cache.impl;

import com.ai.ipu.fs.cache.IFsCache;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.RedisClient;

/**
 * Redis缓存, 地址取自tfs.xml的redisServer(host:port)
 *
 */
public class RedisFsCache implements IFsCache {

    private final RedisClient jedis;

    public RedisFsCache(String redisServer) {
        jedis = RedisClient.create(HostAndPort.from(redisServer));
    }

    @Override
    public Object get(String key) {
        return jedis.get(key);
    }

    @Override
    public boolean put(String key, Object value) {
        // The value is cast to String, so a value of any other type throws ClassCastException.
        // Success means Redis replied OK.
        return "OK".equals(jedis.set(key, (String) value));
    }

    @Override
    public boolean remove(String key) {
        // del returns how many keys were removed, so false means the key was absent.
        return jedis.del(key) > 0;
    }

    @Override
    public boolean keyExists(String key) {
        return jedis.exists(key);
    }
}
