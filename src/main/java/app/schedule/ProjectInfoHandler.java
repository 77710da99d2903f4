/*
 * Lazily created singleton that stores the project id, device id, software version and both URL
 * lists passed to configure.
 */
package app.schedule;

public class ProjectInfoHandler {
    private static ProjectInfoHandler instance = null;
    private String[] serviceUrls = null, fallbackUrls = null;
    private String projectId = "", projectPrefix = "", deviceId = "", swVersion = "";

    private ProjectInfoHandler() {
    }

    public static ProjectInfoHandler getInstance() {
        if (instance == null)
            instance = new ProjectInfoHandler();
        return instance;
    }

    public void configure(String[] serviceUrls, String[] fallbackUrls, String deviceId, String projectId, String swVersion) {
        this.projectId = projectId;
        // The prefix is the first seven characters of the project id; a null or empty id leaves
        // the prefix from any earlier call unchanged.
        if (this.projectId != null && !this.projectId.isEmpty())
            this.projectPrefix = this.projectId.substring(0, 7);
        this.deviceId = deviceId;
        this.serviceUrls = serviceUrls;
        this.fallbackUrls = fallbackUrls;
        this.swVersion = swVersion;
    }

}
