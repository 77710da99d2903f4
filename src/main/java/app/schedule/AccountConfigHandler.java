/*
 * Lazily created singleton that holds service URLs, an account id and a token; configure replaces
 * all three together and keeps the array reference as given.
 */
package app.schedule;

public class AccountConfigHandler {
    private static AccountConfigHandler instance = null;
    private String[] urls = null;
    private String accountId = "";
    private String token = "";

    public static AccountConfigHandler getInstance() {
        if (instance == null)
            instance = new AccountConfigHandler();
        return instance;
    }

    public void configure(String[] urls, String accountId, String token) {
        this.urls = urls;
        this.accountId = accountId;
        this.token = token;
    }

}
