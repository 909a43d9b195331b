/*
 * Appends timestamped, level-tagged lines to Debug.log in the application's files directory,
 * filtered by a threshold level string. The threshold defaults to INFO and is replaced at class
 * load by the configured level when DeviceCfg.xml exists there. Each public method writes only
 * when the threshold is its own level or a lower one, in the order DEBUG, INFO, WARN, ERROR,
 * FATAL. writeLog rotates the file first, then opens, appends and closes it for every entry.
 */
package rfid.uhfapi_y2007.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rfid.uhfapi_y2007.ApiApplication;
import rfid.uhfapi_y2007.core.ConfigFile;

/**
 * 通用日志类
  */
public class SLog {

	//静态变量。配置文件所在的目录。
	private static String fPath =  ApiApplication.getContext().getFilesDir().getPath();
	///日志文件名称
	private static File fileLog = new File(fPath,"Debug.log");
  	
    //日志的时间格式
    private static SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Compared after toUpperCase, so case does not matter; for example "warn" drops Debug and Info
	 * but writes Warn, Error and Fatal. A value that is none of the five names suppresses every
	 * level.
	 */
	public static String LogLevel ="INFO";
	static  {
    	// The configuration is read only if its file is present; otherwise the INFO default
    	// stands.
    	if (new File(fPath,"DeviceCfg.xml").exists()){
    		ConfigFile cfg = new ConfigFile();
    		LogLevel = cfg.getLogLevel();
    	}
	}

    /**
     * 记录 debug 日志
     * @param str 要记录日志的内容
     */
    public static  void Debug(String str) {
    	if (LogLevel.toUpperCase().equals("DEBUG")){
    		writeLog(str,"DEBUG");
    	}
	}

    /**
     * 记录 info日志
     * @param str 要记录日志的内容
     */
	public static  void Info(String str) {
    	if (LogLevel.toUpperCase().equals("DEBUG")||
    		LogLevel.toUpperCase().equals("INFO") ){
    		writeLog(str,"INFO");
    	}
	}

    /**
     * 记录 warn日志
     * @param str 要记录日志的内容
     */
	public static  void Warn(String str) {
    	if (LogLevel.toUpperCase().equals("DEBUG") ||
    		LogLevel.toUpperCase().equals("INFO")  ||
    		LogLevel.toUpperCase().equals("WARN")   ){
    		writeLog(str,"WARN");
    	}	
	}
	
    /**
     * 记录 Error日志
     * @param str 要记录日志的内容
     */
	public static  void Error(String str) {
    	if (LogLevel.toUpperCase().equals("DEBUG") ||
        	LogLevel.toUpperCase().equals("INFO")  ||
        	LogLevel.toUpperCase().equals("WARN")  ||
    		LogLevel.toUpperCase().equals("ERROR")  ){
    		writeLog(str,"ERROR");
    	}	
	}

    /**
     * 记录 Fatal日志
     * @param str 要记录日志的内容
     */
	public static  void Fatal(String str) {
    	if (LogLevel.toUpperCase().equals("DEBUG") ||
        	LogLevel.toUpperCase().equals("INFO")  ||
        	LogLevel.toUpperCase().equals("WARN")  ||
    		LogLevel.toUpperCase().equals("ERROR") ||
    		LogLevel.toUpperCase().equals("FATAL")  ){
    		writeLog(str,"FATAL");
    	}	
	}

    /**
     * 正在写日志
     * @param str 要写入到日志的内容
     * @param level 日志的级别
     */
    private static synchronized void writeLog(String str, String level) {
    	try {
    		createLogFile();
    		FileOutputStream fos = new FileOutputStream(fileLog, true);
    		Date now = new Date();
    		// Produces the timestamp, then "[LEVEL] - ", the message and CRLF, encoded with the
    		// platform default charset.
    		String strLog = logFormat.format(now) + "[" + level + "] - " + str + "\r\n"; 
    		fos.write(strLog.getBytes());
    		fos.close();
    	}
    	catch(Exception e){
    		// Failures are only printed, so logging never throws into the caller.
    		e.printStackTrace();
    	}
    }

    /**
     * 私有函数。检测记录日志文件信息
     * 判断大小是否超过了2M，如果是则将原日志文件改名保存，再创建新的日志文件。
     */
    private static void createLogFile() {
    	// Rotates once the file exceeds 2*1024*1024 = 2,097,152 bytes; only one backup is kept,
    	// and any earlier Debug.bak is deleted first.
    	if(fileLog.exists() && fileLog.length() > 2*1024*1024) {
    		File bakLog = new File(fPath,"Debug.bak");
    		if(bakLog.exists())
                //删除先前的备份日志文件
                bakLog.delete();
    		//将当前的日志文件改名。
    		fileLog.renameTo(bakLog);
    	}
    	
    	// Creates the file on first use or after it has been renamed away by rotation.
    	if(!fileLog.exists()) {
     		try {
        		//创建日志文件
    			fileLog.createNewFile();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
}
