package rfid.uhfapi_y2007.protocol.vrp;

/**
 * 固件升级准备
 * 
 */
public class MsgFirmwareUpgradePreparation extends MsgBase {

	/**
	 * 固件升级准备
	 */
	public MsgFirmwareUpgradePreparation() {

	}

}
