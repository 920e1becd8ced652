/*
 * Builds and holds one shared TFS client from configuration values, and reads the settings for
 * local file caching and the upload directory. Both getters create the client on first use through
 * init, under the same class lock that init(String) holds. If init fails, the client stays null,
 * so the next getter call tries again.
 */
package com.ai.ipu.fs.util;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.fs.config.TfsConf;
import com.ai.ipu.server.util.MobileServerException;
import com.ailk.org.apache.commons.lang3.StringUtils;
import com.taobao.common.tfs.DefaultTfsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * tfs的客户端之配置Manager,这里采用单实例模式,实现对配置文件信息的统一化管理操作 该类实现tfs客户端的初始化操作,也提供了对配置文件的读取操作
 * 
 */
public final class FsManager {
    // 私有的logger
    private static final Logger logger = Logger.getLogger(FsManager.class);

    // tfs客户端接口实例
    private static DefaultTfsManager defaultTfsManager;
    /**
     * This is the raw configuration string, not a number. It is set in init together with the
     * client, so getMaxTryNum has to make sure the client exists before it returns this value.
     */
    private static String maxTryNum;// tfs尝试连接次数

    /**
     * 私有构造器
     */
    private FsManager() {
    }

    public static void init() throws MobileServerException {
        try {
            // Reads the nameserver address from the "nsip" setting. Any failure, including one
            // rethrown by the overload, is logged and replaced by a new exception with a generic
            // message, so the original cause shows up only in the log.
            init(TfsConf.getValue("nsip"));
        } catch (Exception e) {
            logger.error(e);
            throw new MobileServerException("tfs客户端初始化失败！请检查配置文件是否存在！文件中的配置是否正确！");
        }
    }

    /**
     * Description: 初始化tfs客户端各项参数
     * 
     * @param nsip nameserver地址
     */
    public static synchronized void init(String nsip) throws MobileServerException {
        try {
            maxTryNum = TfsConf.getValue("maxTryNum"); // tfs尝试次数
            // The field is assigned before the settings below are parsed. If a later step throws,
            // it is cleared again, so the lazy getters call init again rather than hand out an
            // unconfigured client; they wait while another thread runs init.
            defaultTfsManager = new DefaultTfsManager();
            // Integer.parseInt throws NumberFormatException when a numeric setting is missing or
            // not a number. That sends control to the catch below, which leaves no client.
            defaultTfsManager.setMaxWaitThread(Integer.parseInt(TfsConf.getValue("maxWaitThread")));
            defaultTfsManager.setTimeout(Integer.parseInt(TfsConf.getValue("timeout")));
            defaultTfsManager.setNsip(nsip);
            defaultTfsManager.setMaxCacheItemCount(Integer.parseInt(TfsConf.getValue("maxCacheItemCount")));
            defaultTfsManager.setMaxCacheTime(Integer.parseInt(TfsConf.getValue("maxCacheTime")));
            defaultTfsManager.setGroupName(TfsConf.getValue("groupName"));
            defaultTfsManager.setNamespace(Integer.parseInt(TfsConf.getValue("namespace")));

            // The comma list is split as it stands, with no trimming. For example, "a:1, b:2"
            // gives "a:1" and " b:2", and the second entry keeps its leading space.
            String[] servers = TfsConf.getValue("uniqueServerList").split(",");
            List<String> serverList = new ArrayList<String>();
            for (int i = 0; i < servers.length; i++) {
                serverList.add(servers[i]);
            }
            defaultTfsManager.setUniqueServerList(serverList);

            // The client's own init runs only after every setting above has been applied.
            defaultTfsManager.init();
        } catch (Exception e) {
            defaultTfsManager = null;
            logger.error(e);
            throw new MobileServerException("tfs客户端初始化失败！请检查配置文件是否存在！文件中的配置是否正确！");
        }
    }

    /**
     * Description: 获取init方法初始化的tfs客户端接口实例
     * 
     * @return DefaultTfsManager 客户端接口实例
     */
    public static synchronized DefaultTfsManager getDefaultTfsManager() {
        if (defaultTfsManager == null) {
            init();
        }
        return defaultTfsManager;
    }

    /**
     * Description: 获取tfs尝试连接次数
     * 
     * @return tfs尝试连接次数
     */
    public static synchronized String getMaxTryNum() {
        // This checks the client field rather than maxTryNum, because both fields are filled by
        // the same init call.
        if (defaultTfsManager == null) {
            init();
        }
        return maxTryNum;
    }

    /**
     * 是否需要本地文件缓存，未配置时默认需要
     * 
     * @return 是否需要本地文件缓存
     */
    public static boolean isNeedLocalFileCache() {
        // The default is true. Only the value "false", in any letter case, turns caching off. Any
        // other value, such as "no", keeps it on, and so does a failed configuration read.
        boolean needLocalFileCache = true;
        try {
            String tfsLocalFileCached = TfsConf.getValue("localFileCache");
            if (StringUtils.isEmpty(tfsLocalFileCached)) {
                needLocalFileCache = true;
            } else if (tfsLocalFileCached.equalsIgnoreCase("FALSE")) {
                needLocalFileCache = false;
            }
        } catch (Exception e) {
            logger.error("couldn't get localFileCache.check tfs.xml");
        }

        return needLocalFileCache;
    }

    /**
     * 获取上传文件的本地存放目录
     * 
     * @return 本地存放目录，获取失败时可能为空
     */
    public static String getTfsFileHome() {
        String tfsUploadFileHome = null;
        try {
            tfsUploadFileHome = TfsConf.getValue("uploadFileHome");
            if (StringUtils.isEmpty(tfsUploadFileHome)) {
                throw new Exception("uploadFileHome is empty.check tfs.xml");
            }
        } catch (Exception e) {
            // The error is logged and not rethrown, so callers get null when the setting is empty
            // or cannot be read.
            logger.error("couldn't get uploadFileHome.check tfs.xml");
        }

        return tfsUploadFileHome;
    }

    /**
     * 得到本地文件名，由本地存放目录和文件名组合
     * 
     * @param fileName
     * @return 本地文件路径
     * @throws Exception
     */
    public static String getLocalFileName(String fileName) throws Exception {
        if (StringUtils.isEmpty(fileName)) {
            throw new Exception("fileName is empty.");
        }
        // Only fileName is checked here. The home directory passed to FileUtil can be null when
        // getTfsFileHome fails.
        return FileUtil.connectFilePath(new String[] { getTfsFileHome(), fileName });
    }
}
