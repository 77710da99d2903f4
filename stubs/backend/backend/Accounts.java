// Backend stand-in: AccountService (accounts from data/accounts.json, kept in memory; login checks the stored password;
// a registration without a passcode is held until ConfirmMobileNumber brings the number's passcode).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static backend.Rpc.str;

final class Accounts {

    private final Backend backend;
    private List<JsonObject> accounts;
    /** passcodes sent by RequestPasscode, by mobile number */
    private final Map<String, String> passcodes = new java.util.HashMap<>();
    /** customer information of registrations waiting for ConfirmMobileNumber, by mobile number */
    private final Map<String, JsonObject> pending = new java.util.HashMap<>();
    /** tokens handed out by Login, by account id */
    private final Map<String, String> tokens = new java.util.HashMap<>();

    Accounts(Backend backend) {
        this.backend = backend;
    }

    void register(Map<String, Function<JsonObject, JsonElement>> m) {
        m.put("AccountService.AccountStatus", this::status);
        m.put("AccountService.CheckEmailAddress", this::checkEmail);
        m.put("AccountService.RequestPasscode", this::requestPasscode);
        m.put("AccountService.ConfirmMobileNumber", this::confirmMobile);
        m.put("AccountService.Register", this::register);
        m.put("AccountService.Login", this::login);
        m.put("AccountService.ResetPassword", this::resetPassword);
        m.put("AccountService.SetPassword", this::setPassword);
        m.put("AccountService.PromoEligible", this::promoEligible);
        m.put("AccountService.PromoUse", this::promoUse);
        m.put("AccountService.QRCodeLogin", this::qrCodeLogin);
        m.put("AccountService.RequestDeleteAccount", this::requestDelete);
        m.put("AccountService.ConfirmDelAccountPasscode", this::confirmDelete);
    }

    private synchronized List<JsonObject> accounts() {
        if (accounts == null) {
            accounts = new ArrayList<>();
            for (JsonElement e : backend.data("accounts.json").getAsJsonArray()) {
                accounts.add(e.getAsJsonObject().deepCopy());
            }
        }
        return accounts;
    }

    /** The account whose mobile number or e-mail is {@code user}, or null. */
    synchronized JsonObject find(String user) {
        for (JsonObject a : accounts()) {
            if (user.equals(str(a, "mobile")) || user.equalsIgnoreCase(str(a, "email"))) {
                return a;
            }
        }
        return null;
    }

    synchronized JsonObject byId(String accountId) {
        for (JsonObject a : accounts()) {
            if (accountId.equals(str(a, "account_id"))) {
                return a;
            }
        }
        return null;
    }

    /** The account of a valid AccountId/Token pair; a fault otherwise. */
    synchronized JsonObject authorize(String accountId, String token) {
        JsonObject a = byId(accountId);
        if (a == null || token.isEmpty() || !token.equals(tokens.get(accountId))) {
            throw new Rpc.Fault("42000026", "登入逾時，請重新登入");
        }
        return a;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], String.valueOf(v));
            }
        }
        return o;
    }

    private JsonElement status(JsonObject p) {
        JsonObject a = find(str(p, "MobileNumber"));
        return obj("Exists", a != null, "Registered", a != null, "Activated", a != null && !str(a, "password").isEmpty());
    }

    private JsonElement checkEmail(JsonObject p) {
        String email = str(p, "EmailAddress");
        boolean wellFormed = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        return obj("Passed", wellFormed && find(email) == null);
    }

    private synchronized JsonElement requestPasscode(JsonObject p) {
        String mobile = str(p, "MobileNumber");
        if (!mobile.matches("09\\d{8}")) {
            throw new Rpc.Fault("42000003", "手機號碼格式錯誤");
        }
        // the stand-in "sends" the last four digits of the number as the passcode
        passcodes.put(mobile, mobile.substring(mobile.length() - 4));
        return obj("Success", true, "code", "0", "message", "驗證碼已發送");
    }

    private synchronized boolean passcodeOk(String mobile, String passcode) {
        return !passcode.isEmpty() && passcode.equals(passcodes.get(mobile));
    }

    /** A held registration's passcode creates its account, the passcode its password unless one was given. */
    private synchronized JsonElement confirmMobile(JsonObject p) {
        String mobile = str(p, "MobileNumber");
        boolean ok = passcodeOk(mobile, str(p, "Passcode"));
        if (ok && pending.containsKey(mobile) && find(mobile) == null) {
            JsonObject info = pending.remove(mobile);
            create(mobile, info, str(info, "Password").isEmpty() ? str(p, "Passcode") : str(info, "Password"));
        }
        return obj("Success", ok);
    }

    private synchronized JsonElement register(JsonObject p) {
        String mobile = str(p, "MobileNumber");
        JsonObject info = p.has("CustomerInformation") && p.get("CustomerInformation").isJsonObject()
                ? p.getAsJsonObject("CustomerInformation") : new JsonObject();
        if (str(p, "Passcode").isEmpty() && find(mobile) == null) {
            // the app registers a new number first and confirms it with the SMS passcode afterwards
            requestPasscode(p);
            pending.put(mobile, info);
            return obj("AccountCreated", true);
        }
        if (!passcodeOk(mobile, str(p, "Passcode"))) {
            throw new Rpc.Fault("42000010", "驗證碼錯誤");
        }
        if (find(mobile) != null) {
            return obj("AccountCreated", false, "Errors", obj("code", "42000011", "message", "帳號已存在"));
        }
        return obj("AccountCreated", true, "BSMResult", bsm(create(mobile, info, str(info, "Password"))));
    }

    private synchronized JsonObject create(String mobile, JsonObject info, String password) {
        JsonObject a = obj("account_id", "A" + (100001 + accounts().size()), "mobile", mobile,
                "email", str(info, "EmailAddress"), "password", password,
                "client_id", "C" + (200001 + accounts().size()), "region", "TW");
        accounts().add(a);
        return a;
    }

    private JsonObject bsm(JsonObject a) {
        JsonObject client = obj("client_id", str(a, "client_id"), "client_status", "A",
                "mac_address", str(a, "client_id"), "Region", str(a, "region"), "owner_phone_no", str(a, "mobile"));
        JsonArray details = a.has("purchases") ? a.getAsJsonArray("purchases") : new JsonArray();
        return obj("Result_code", "0", "Result_message", "OK", "Client", client,
                "Purchase", obj("Details", details.toString()), "message", obj("subject", "", "body", ""));
    }

    private synchronized JsonElement login(JsonObject p) {
        JsonObject a = find(str(p, "User"));
        if (a == null) {
            throw new Rpc.Fault("42000001", "帳號不存在");
        }
        if (!str(a, "password").equals(str(p, "Pass"))) {
            throw new Rpc.Fault("42000002", "密碼錯誤");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(str(a, "account_id"), token);
        return obj("AccountId", str(a, "account_id"), "Token", token, "DeviceId", str(p, "DeviceId"), "BSMResult", bsm(a));
    }

    private synchronized JsonElement resetPassword(JsonObject p) {
        String mobile = str(p, "MobileNumber");
        JsonObject a = find(mobile);
        boolean ok = a != null && passcodeOk(mobile, str(p, "Passcode")) && !str(p, "NewPassword").isEmpty();
        if (ok) {
            a.addProperty("password", str(p, "NewPassword"));
        }
        return obj("Success", ok);
    }

    private synchronized JsonElement setPassword(JsonObject p) {
        JsonObject a = authorize(str(p, "AccountId"), str(p, "Token"));
        if (!str(a, "password").equals(str(p, "Password"))) {
            throw new Rpc.Fault("42000002", "密碼錯誤");
        }
        a.addProperty("password", str(p, "NewPassword"));
        return obj("Success", true);
    }

    private JsonElement promoEligible(JsonObject p) {
        JsonObject a = authorize(str(p, "AccountId"), str(p, "Token"));
        return obj("Eligible", promo(str(p, "PromoCode")) != null && !usedPromo(a, str(p, "PromoCode")));
    }

    private JsonObject promo(String code) {
        for (JsonElement e : backend.data("packages.json").getAsJsonObject().getAsJsonArray("promo_codes")) {
            if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean usedPromo(JsonObject a, String code) {
        return a.has("used_promos") && a.getAsJsonArray("used_promos").contains(Rpc.text(code.toUpperCase()));
    }

    private synchronized JsonElement promoUse(JsonObject p) {
        JsonObject a = authorize(str(p, "AccountId"), str(p, "Token"));
        String code = str(p, "PromoCode");
        if (promo(code) == null || usedPromo(a, code)) {
            return obj("Success", false);
        }
        if (!a.has("used_promos")) {
            a.add("used_promos", new JsonArray());
        }
        a.getAsJsonArray("used_promos").add(code.toUpperCase());
        return obj("Success", true, "BSMReply", bsm(a));
    }

    private JsonElement qrCodeLogin(JsonObject p) {
        authorize(str(p, "account_id"), str(p, "token"));
        return obj("success", !str(p, "qrcode_token").isEmpty() && !str(p, "verify_code").isEmpty());
    }

    private synchronized JsonElement requestDelete(JsonObject p) {
        JsonObject a = authorize(str(p, "AccountId"), str(p, "Token"));
        if (!str(a, "password").equals(str(p, "Pass"))) {
            throw new Rpc.Fault("42000002", "密碼錯誤");
        }
        String mobile = str(a, "mobile");
        passcodes.put(mobile, mobile.substring(mobile.length() - 4));
        String requestToken = UUID.randomUUID().toString();
        a.addProperty("delete_token", requestToken);
        return obj("Success", true, "RequestToken", requestToken);
    }

    private synchronized JsonElement confirmDelete(JsonObject p) {
        JsonObject a = authorize(str(p, "AccountId"), str(p, "Token"));
        boolean ok = str(p, "RequestToken").equals(str(a, "delete_token")) && passcodeOk(str(a, "mobile"), str(p, "Passcode"));
        if (ok) {
            accounts().remove(a);
            tokens.remove(str(a, "account_id"));
        }
        return obj("Success", ok);
    }
}
