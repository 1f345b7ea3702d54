package app.protocol;

import app.logging.ConfigurableLogger;
import app.logging.LogConfig;

/**
 * Single shared client. Its logger holds the same LogConfig returned by getConfig, so changing
 * that object's public flags changes later logging.
 */
public class ServiceClient {

    //单例实例
    private static ServiceClient instance = null;

    //日志记录的配置
    private LogConfig config = null;

    //用于信息记录的类
    private ConfigurableLogger logger = null;

    /**
     * 构造函数（单例模式）
     */
    private ServiceClient() {
        config = new LogConfig();
        logger = new ConfigurableLogger(config);
    }

    /**
     * 取得单例对象实例
     *
     * @return ServiceClient instance
     */
    public static ServiceClient getInstance() {
        // The instance is created on the first call only.
        if (instance == null) {
            instance = new ServiceClient();
        }
        return instance;
    }

    /**
     * 以INFO方式记录信息
     *
     * @param msg String
     */
    public void logMessage(String msg) {
        logger.info(msg);

    }

    /**
     * 以ERROR方式记录异常错误信息
     *
     * @param msg String
     * @param ex Throwable
     */
    public void logError(String msg, Throwable ex) {
        logger.error(msg, ex);
    }

    /**
     * 取得配置对象
     *
     * @return LogConfig
     */
    public LogConfig getConfig() {
        return config;
    }
}
