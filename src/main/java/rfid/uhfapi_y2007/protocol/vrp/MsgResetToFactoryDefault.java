/*
 * A factory-reset message whose body is a single 1.
 */
package rfid.uhfapi_y2007.protocol.vrp;

/// <summary>
/// 恢复出厂化设置
/// </summary>
public class MsgResetToFactoryDefault extends MsgBase
{
    public MsgResetToFactoryDefault()
    {
        msgBody = new byte[1];
        msgBody[0] = 1;
    }
}
