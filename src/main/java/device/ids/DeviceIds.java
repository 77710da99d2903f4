/*
 * Pairs a device identifier string with the IdType that says which kind it is; both are set once
 * in the constructor and only read afterwards.
 */
package device.ids;

public class DeviceIds {
    private IdType idType;
    private String deviceId;

    public DeviceIds(IdType idType, String deviceId) {
        this.idType = idType;
        this.deviceId = deviceId;
    }

    public IdType getIdType() {
        return idType;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
