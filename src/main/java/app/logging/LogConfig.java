package app.logging;

import java.util.HashMap;

/**
 * The non-public fields are package-private, so only app.logging classes can change console or
 * queue routing. By default, info and error go to the console only.
 */
public class LogConfig {
    //通用信息设置
    public boolean infoEnabled = true;    //是否开启
    String logTag=null;

    //INFO信息设置
    boolean infoConsole=true;    //是否发送至标准输出
    boolean infoQueue=false;    //是否处理缓存队列

    //异常信息设置
    String throwableTag=null;
    public boolean errorEnabled = true;    //是否发送错误信息
    boolean errorConsole=true;    //是否发送至标准输出
    boolean errorQueue=false;    //是否处理缓存队列
    boolean traceQueue=false;  //是否处理跟踪缓冲队列
    HashMap mailSettings = new HashMap();    //Email配置

    //输出的消息配置
    public boolean warnEnabled = true;    //是否开启

    //请求与应答报文的调试输出（PortalClient读写）
    public boolean debug = false;
    boolean warnConsole = true;    //是否发送至标准输出
    boolean warnQueue = false;    //是否处理缓存队列

    /**
     * 构造函数
     */
    public LogConfig() {
        // Every mail key is present with an empty value from the start.
        mailSettings.put("MailSubject", "");  //邮件标题
        mailSettings.put("SmtpServer", "");  //Smtp服务器地址
        mailSettings.put("From", "");  //发件人邮箱
        mailSettings.put("To", "");  //发送至
        mailSettings.put("CopyTo", "");  //抄送件
        mailSettings.put("BlindTo", "");  //密送件
        mailSettings.put("Auth", "");  //是否启用认证
        mailSettings.put("IsHTML", "");  //邮件内容是否HTML
        mailSettings.put("UserName", "");  //Smtp认证用户名
        mailSettings.put("Password", "");  //Smtp认证用密码
        mailSettings.put("Charset", "");  //邮件的字集
    }
}
