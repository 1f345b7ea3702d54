package app.protocol;

/**
 * 操作结果为失败的错误
 */
public final class ResultException
        extends Exception {

    //错误代码
    private String errorCode = "undefine";
    //版本号，默认为2.0
    private String version = "2.0";
    //语言，默认为CN
    private String language = "CN";
    //错误类型
    private String errorType = "";
    //业务ID
    private String business = "";
    //功能ID
    private String function = "";

    /**
     * 构造函数
     *
     * @param errCode String
     * @param text String
     */
    public ResultException(String errCode, String text) {
        super(text);
        // A null or blank code keeps "undefine". The check trims, but the code is stored as given.
        if (errCode != null && errCode.trim().length() > 0) {
            errorCode = errCode;
        }
    }

    /**
     * 构造函数
     *
     * @param version String 版本
     * @param language String 语言
     * @param errCode String 错误码
     * @param text String 错误原因
     * @param errorType String 错误类型
     * @param business String 业务ID
     * @param function String 功能ID
     */
    public ResultException(String version, String language, String errCode, String text, String errorType, String business, String function) {
        super(text);
        if (version != null && version.trim().length() > 0) {
            this.version = version;
        }
        if (language != null && language.trim().length() > 0) {
            this.language = language;
        }
        if (errCode != null && errCode.trim().length() > 0) {
            errorCode = errCode;
        }
        if (errorType != null && errorType.trim().length() > 0) {
            this.errorType = errorType;
        }
        if (business != null && business.trim().length() > 0) {
            this.business = business;
        }
        if (function != null && function.trim().length() > 0) {
            this.function = function;
        }
    }

    /**
     * 转换为错误信息字符串
     *
     * @return String
     */
    public String toString() {
        // Renders a single "resultinfo" line with result fixed to "failure". The fields follow in
        // this order: version, language, error_code, error_reason (the exception message),
        // error_type, business and function.
        StringBuffer buf = new StringBuffer();
        buf.append("resultinfo version=\"").append(version);
        buf.append("\" language=\"").append(language);
        buf.append("\" result=\"failure\" error_code=\"").append(errorCode);
        buf.append("\" error_reason=\"").append(this.getMessage());
        buf.append("\" error_type=\"").append(errorType);
        buf.append("\" business=\"").append(business);
        buf.append("\" function=\"").append(function).append("\"");
        return buf.toString();
    }
}
