/*
 * Holds two static lookup tables between message class names and numeric type codes, both filled
 * once when the class loads. nameToType is written out by hand, grouped roughly by code range
 * (0x02xx, 0x03xx, 0x06xx, 0x10xx). typeToName is then built by inverting it, so a new entry only
 * has to be added to nameToType. A lookup of a name or code that is not listed returns null.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.util.HashMap;
import java.util.Map;

public class MessageTypes
{
	/**
	 * Keys are class names such as MsgKeepAliveConfig; values are the type codes that go with
	 * them.
	 */
	public static Map<String, Integer> nameToType = null;
    /**
     * Reverse of nameToType; it is derived from it, never filled by hand.
     */
    public static Map<Integer, String> typeToName = null;

    static {
        // Both fields are declared null and the static block runs only once, at class load, so
        // both branches always execute.
        if(nameToType == null)
        {
            nameToType = new HashMap<String, Integer>();
            // Codes in this block are ascending but not contiguous; for example, 0x0215 and 0x0219
            // have no name here.
            nameToType.put("MsgFirmwareUpgradePreparation",     0x0209);
            nameToType.put("MsgFirmwareOnlineUpgrade",          0x0210);
            nameToType.put("MsgPowerOn",                        0x0211);
            nameToType.put("MsgPowerOff",                       0x0212);
            nameToType.put("MsgTemperatureDetection",           0x0213);
            nameToType.put("MsgReaderVersionQuery",             0x0214);
            nameToType.put("MsgAntennaConfig",                  0x0216);
            nameToType.put("MsgAntennaStatusQuery",             0x0217);
            nameToType.put("MsgRfidStatusQuery",                0x0218);
            nameToType.put("MsgGpioDefinitionQuery",            0x021C);
            nameToType.put("MsgGpiTriggerConfig",               0x021D);
            nameToType.put("MsgGpoConfig",                      0x021E);
            nameToType.put("MsgGpiQuery",                       0x021F);
            nameToType.put("MsgFilteringTimeConfig",            0x0223);
            nameToType.put("MsgIntervalTimeConfig",             0x0224);
            nameToType.put("MsgRssiThresholdConfig",            0x0225);
            nameToType.put("MsgUhfBandConfig",                  0x0226);
            nameToType.put("MsgPowerConfig",                    0x0227);
            nameToType.put("MsgAirProtocolConfig",              0x0228);
            nameToType.put("MsgFrequencyConfig",                0x0229);
            nameToType.put("MsgResetToFactoryDefault",          0x022A);
            nameToType.put("MsgIdleTimeConfig",                 0x0230);
            nameToType.put("MsgUtcConfig",                      0x0231);
            nameToType.put("MsgReaderCapabilityQuery",          0x0232);
            nameToType.put("MsgQValueConfig",                   0x0240);
            nameToType.put("MsgPowerLevelTableQuery",           0x0241);
            nameToType.put("MsgCommunicationModeConfig",        0x0243);
            nameToType.put("MsgPowerCalibrationConfig",         0x0244);
            nameToType.put("MsgSessionConfig",                  0x0245);
            nameToType.put("MsgPortDwellTimeConfig",            0x0246);
            nameToType.put("MsgAntennaWorkOrderConfig",         0x0247);
            nameToType.put("MsgScanModeConfig",                 0x0249);
            nameToType.put("MsgLbtConfig",                      0x024A);
            nameToType.put("MsgAntennaEchoLossThresholdConfig", 0x024C);
            nameToType.put("MsgR2000DcOffsetCalibrationConfig", 0x024D);
            nameToType.put("MsgForwardAndBackwardPowerQuery",   0x024E);
            nameToType.put("MsgR2000RegisterConfig",            0x024F);
            nameToType.put("MsgTagReadingSuccessRateQuery",     0x0250);
            nameToType.put("MsgReaderCpuReset",                 0x0251);
            nameToType.put("MsgR2000Reset",                     0x0252);
            nameToType.put("MsgAntennaNumberConfig",            0x0253);
            nameToType.put("MsgR2000ResetInformationReport",    0x0254);

            // The next few names are listed with the serial, network and wifi entries, yet 0x021A
            // and 0x021B fall into the gap left in the 0x02xx block above.
            nameToType.put("MsgCpuVersionQuery",                0x0301);
            // RS232
            nameToType.put("MsgRs232BaudRateConfig",            0x021A);
            // RS485
            nameToType.put("MsgRs485BaudRateConfig",            0x0303);
            nameToType.put("MsgRs485AddressConfig",             0x021B);

            // TCP
            nameToType.put("MsgTcpModeConfig",                  0x0305);
            nameToType.put("MsgIpAddressConfig",                0x0306);
            // MAC
            nameToType.put("MsgMacConfig",                      0x0307);
            // WIFI
            nameToType.put("MsgWifiMacConfig",                  0x0308);
            nameToType.put("MsgWifiModeConfig",                 0x0309);
            nameToType.put("MsgWifiIpAddressConfig",            0x030A);
            nameToType.put("MsgWifiHotspotConfig",              0x030B);
            nameToType.put("MsgWifiStatusConfig",               0x030C);
            //CPU 在线烧写
            nameToType.put("MsgAppFirmwareUpgradePreparation",  0x0310);
            nameToType.put("MsgAppFirmwareOnlineUpgrade",       0x0311);
            //模块类型
            nameToType.put("MsgMasterAndSlaveModeConfig",       0x0312);
            //命令缓存
            nameToType.put("MsgSlaveModeCacheClean",            0x0313);
            nameToType.put("MsgSlaveModeCacheCountQuery",       0x0314);
            nameToType.put("MsgSlaveModeCacheQuery",            0x0315);

            // KeepAliveTask sends MsgKeepAliveConfig to read the reader's keep-alive switch and
            // interval.
            nameToType.put("MsgKeepAlive",                      0x0317);
            nameToType.put("MsgKeepAliveConfig",                0x0319);
            // The 0x06xx tag operations are contiguous, from 0x0601 to 0x0607.
            nameToType.put("Msg6CTagFieldConfig",               0x0601);
            nameToType.put("MsgTagInventory",                   0x0602);
            nameToType.put("MsgTagRead",                        0x0603);
            nameToType.put("MsgTagWrite",                       0x0604);
            nameToType.put("MsgTagLock",                        0x0605);
            nameToType.put("MsgTagKill",                        0x0606);
            nameToType.put("MsgTagSelect",                      0x0607);

            // Every name in the 0x10xx block starts with MsgActive; 0x1001 to 0x100D are
            // contiguous, then 0x1010 and 0x101A follow.
            nameToType.put("MsgActiveResetToFactoryDefault",    0x1001);
            nameToType.put("MsgActiveResetCpu",                 0x1002);
            nameToType.put("MsgActiveAddress",                  0x1003);
            nameToType.put("MsgActiveFilteringTimeConfig",      0x1004);
            nameToType.put("MsgActiveRssiThresholdConfig",      0x1005);
            nameToType.put("MsgActiveAttenuationValueConfig",   0x1006);
            nameToType.put("MsgActiveBeepEnableConfig",         0x1007);
            nameToType.put("MsgActiveLedEnableConfig",          0x1008);
            nameToType.put("MsgActiveTagInventory",             0x1009);
            nameToType.put("MsgActiveTagInventoryStop",         0x100A);
            nameToType.put("MsgActiveGpiTriggerConfig",         0x100B);
            nameToType.put("MsgActiveGpoConfig",                0x100C);
            nameToType.put("MsgActiveCommunicationModeConfig",  0x100D);
            nameToType.put("MsgActiveReaderVersionQuery",       0x1010);
            nameToType.put("MsgActiveTagAlarmModeConfig",       0x101A);
        }

        // The inversion must follow the fill above, or typeToName would start out empty.
        if(typeToName == null)
        {
            typeToName = new HashMap<Integer, String>();
            // HashMap iteration order is unspecified, but every code above is distinct, so no
            // inverted entry overwrites another.
            for(String key : nameToType.keySet())
            {
                typeToName.put(nameToType.get(key), key);
            }
        }
    }


}
