/*
 * Lists the kinds of identifier a DeviceIds value can carry, including a separate EMPTY member.
 */
package device.ids;

public enum IdType {
    IMEI,
    UDID,
    SN,
    EMPTY
}
