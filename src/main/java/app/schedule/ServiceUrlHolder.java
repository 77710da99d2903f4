/*
 * Lazily created single holder for the access, hikids and bsm_purchase_info URL lists and the
 * service and device IDs. setUrls, called from applyConfig, replaces all five values at once;
 * until then the lists are null and the IDs empty.
 */
package app.schedule;

public class ServiceUrlHolder {
    private static ServiceUrlHolder instance;

    private String[] accessUrls= null;
    private String[] hikidsUrls= null;
    private String[] bsmInfoUrls= null;
    private String serviceId="";
    private String deviceId="";

    private ServiceUrlHolder() {

    }

    public static ServiceUrlHolder getInstance() {
        if (instance == null)
            instance = new ServiceUrlHolder();
        return instance;
    }

    public void setUrls(String[] accessUrls, String[] hikidsUrls, String[] bsmInfoUrls, String serviceId,String deviceId)
    {
        this.accessUrls=accessUrls;
        this.hikidsUrls=hikidsUrls;
        this.bsmInfoUrls=bsmInfoUrls;
        this.serviceId=serviceId;
        this.deviceId=deviceId;
    }
}
