/*
 * Loads TFS settings from the classpath resource tfs.xml and serves them through static lookups.
 * loadConfig turns each entry of the configs list into a map keyed by its name attribute, getValue
 * reads an entry's value attribute through the inherited getAttrValue, and getInstance builds the
 * shared instance on first use.
 */
package com.ai.ipu.fs.config;

import com.ai.ipu.common.xml.Dom4jHelper;
import com.ai.ipu.server.config.AbstractConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TFS配置获取
 *
 */
public class TfsConf extends AbstractConfig {
    /* TFS_CONFIG */
    final static String TFS_CONFIG_FILE = "tfs.xml";
    
    final static String ROOT_PATH = "configs";
    
    final static String CONFIG_PATH = "config";
    
    final static String ATTR_NAME = "name";
    
    final static String ATTR_VALUE = "value";
    
    static TfsConf config = null;
    
    public TfsConf() throws Exception {
        
    }
    
    @Override
    protected Map<String, ?> loadConfig() throws Exception {
        Dom4jHelper dh = new Dom4jHelper(this.getClass().getClassLoader().getResourceAsStream(TFS_CONFIG_FILE));
        Map<String, Object> originData = dh.getAll();
        List<Map<String, Object>> configs = (List<Map<String, Object>>) originData.get(ROOT_PATH);
        Map<String, Object> attrsMap = null;
        Map<String, Object> configsMap = new HashMap<String, Object>();
        // Each entry's whole attribute map is stored under its name, so a later entry with the
        // same name replaces an earlier one.
        for (Map<String, Object> config : configs) {
            attrsMap = (Map<String, Object>) config.get("config_attr");
            configsMap.put((String) attrsMap.get(ATTR_NAME), attrsMap);
        }
        return configsMap;
    }
    
    protected static TfsConf getInstance() throws Exception {
        // The instance is created lazily by the first lookup and reused by every later static
        // call.
        if (config == null) {
            config = new TfsConf();
        }
        return config;
    }
    
    public static String getValue(String name, String _default) throws Exception {
        String value = getValue(name);
        // Only a null result falls back to the default; an empty string is returned as is.
        return value == null ? _default : value;
    }
    
    public static String getValue(String name) throws Exception {
        return getInstance().getAttrValue(name, ATTR_VALUE);
    }
    
    public static Map<String,?> getConfig()throws Exception{
        getInstance();
        return (Map<String,?>)configsMap.get(TfsConf.class.getSimpleName());
    }
}
