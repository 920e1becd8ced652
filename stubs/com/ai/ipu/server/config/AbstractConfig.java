/*
 * Stand-in for the maker's server utility library (not served by any registry):
 * a configuration loaded once per subclass and filed under its simple name.
 */
package com.ai.ipu.server.config;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractConfig {
    protected static Map<String, Object> configsMap = new HashMap<String, Object>();

    public AbstractConfig() throws Exception {
        configsMap.put(getClass().getSimpleName(), loadConfig());
    }

    protected abstract Map<String, ?> loadConfig() throws Exception;

    /** The attribute attr of the entry called name, or null when either is missing. */
    public String getAttrValue(String name, String attr) {
        Map<?, ?> configs = (Map<?, ?>) configsMap.get(getClass().getSimpleName());
        Map<?, ?> entry = configs == null ? null : (Map<?, ?>) configs.get(name);
        return entry == null ? null : (String) entry.get(attr);
    }
}
