/*
 * Opens DeviceCfg.xml in the application's files directory and exposes reader entries and the log
 * level. The directory is created first if it is missing. Finding, adding, removing and modifying
 * reader entries all pass straight to ConfigFileXmlHelper.
 */
package rfid.uhfapi_y2007.core;

import java.io.File;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;

import rfid.uhfapi_y2007.ApiApplication;
import rfid.uhfapi_y2007.utils.LogLevel;

/**
 * 配置文件；
 *
 *
 */
public class ConfigFile {
    private File file = null ;
    private ConfigFileXmlHelper xmlHelper;
    private Element readers;
    private String fn;

    private String fPath = ApiApplication.getContext().getFilesDir() + "/";

    public ConfigFile()
    {
        File file = new File(fPath);

        if(!file.exists()){
            file.mkdirs();
        }

        fn = fPath+"DeviceCfg.xml";

        try {
            // If loading fails, the error is reported with code FF13 and xmlHelper and readers
            // stay null. Every later method on this object then throws NullPointerException.
            xmlHelper = new ConfigFileXmlHelper(fn);
            readers = xmlHelper.getRoot();
        } catch (Exception ex) {
            Util.logAndTriggerApiErr("DeviceCfg.xml","FF13",ex.getMessage(),LogLevel.Fatal);
        }
    }

    public ConfigFileItem FindReaderItem(String readerName) {
        return xmlHelper.FindReaderItem(readerName);
    }
    public void AddReaderItem(ConfigFileItem item) {
        xmlHelper.AddReaderItem(item);
    }
    public void RemoveReaderItem(String readerName) {
        xmlHelper.RemoveReaderItem(readerName);
    }
    public void ModifyReaderItem(String readerName, ConfigFileItem item) {
        xmlHelper.ModifyReaderItem(readerName,item);
    }
    public String getLogLevel()
    {
        String logLevel = "INFO";
        try {
            // Uses the first LogLevel element anywhere in the document, because the // path
            // searches the whole tree, and uppercases it. INFO is kept only when the XPath
            // expression throws.
            logLevel = xmlHelper.getElementValue(xmlHelper.getNode(readers,"//LogLevel")).toUpperCase();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return logLevel;
    }
}
