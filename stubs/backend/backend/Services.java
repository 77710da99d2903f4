// Backend stand-in: LoadService, acg, hsi, acc, AdService, bsm, puid, ClientVarService, logging and config-mapping methods, from stubs/backend/data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import static backend.Rpc.str;

public final class Services {

    private final Backend backend;
    private final Rpc rpc;
    /** ClientVarService account variables, by account id then name */
    private final Map<String, Map<String, String>> accountVars = new HashMap<>();
    /** gcm push registrations (UpdateData), by device id */
    private static final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
    /** bsm coupons already redeemed: coupon number to account id */
    private final Map<String, String> redeemedCoupons = new HashMap<>();
    /** ConfigMappingMaster device mappings, by device id */
    private final Map<String, JsonElement> deviceConfig = new HashMap<>();
    /** LoadService streaming sessions: session id to account id */
    private final Map<String, String> sessions = new HashMap<>();

    Services(Backend backend, Rpc rpc) {
        this.backend = backend;
        this.rpc = rpc;
    }

    void register(Map<String, Function<JsonObject, JsonElement>> m) {
        m.put("LoadService.GetURLs", this::urls);
        m.put("LoadService.GetURLsNoAuth", this::urlsNoAuth);
        m.put("LoadService.GetAdURLs", p -> Ads.adUrls(backend, p));
        m.put("LoadService.ContinueStreaming", this::continueStreaming);
        m.put("LoadService.StopStreaming", this::stopStreaming);
        m.put("LoadService.DetectCDN", p -> services().get("cdn"));
        m.put("getHeadendId", this::headendId);
        m.put("getPackageInfo", this::packageInfo);
        m.put("get_catalog_info2", this::catalogInfo);
        m.put("get_purchase_info_w", this::purchaseInfo);
        m.put("iabPurchase", this::iabPurchase);
        m.put("iabPurchasehHuawei", this::iabPurchase);
        m.put("register_coupon", this::registerCoupon);
        m.put("getMainMenuMobile", this::mainMenu);
        m.put("getNotices", this::notices);
        m.put("ACS.GetWelcomePage", this::welcomePage);
        m.put("PUID", this::puid);
        m.put("ClientVarService.GetAccountVar", this::getAccountVar);
        m.put("ClientVarService.SetAccountVar", this::setAccountVar);
        m.put("ClientVarService.GetGlobalVarNoAuth", this::globalVar);
        m.put("UpdateData", this::updateData);
        m.put("getLiTVSystemNotification", this::systemNotification);
        m.put("ConfigMappingMaster.DeviceSet", this::deviceSet);
        m.put("ConfigMappingMaster.DeviceDelete", this::deviceDelete);
        m.put("MODLogging.Log", p -> ok());
        m.put("LiTVLogging.Log", p -> ok());
        m.put("YahooService.InsertYahooAdLog", Ads::insertAdLog);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("Success", true);
        return o;
    }

    private JsonObject services() {
        return backend.data("services.json").getAsJsonObject();
    }

    // ---- LoadService --------------------------------------------------------------------------

    private JsonObject playable(String assetId) {
        JsonObject prog = rpc.catalogue.program(assetId);
        if (prog != null) {
            return prog;
        }
        for (JsonElement c : backend.data("channels.json").getAsJsonObject().getAsJsonArray("channels")) {
            if (assetId.equals(str(c.getAsJsonObject(), "content_id"))) {
                return c.getAsJsonObject();
            }
        }
        throw new Rpc.Fault("ERR0x0004001", "查無此內容 " + assetId);
    }

    private synchronized JsonObject urlsOf(JsonObject item, String accountId) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, accountId);
        JsonObject r = new JsonObject();
        JsonArray assets = new JsonArray();
        // a program in more than one quality is played from the HLS master playlist of its assets
        boolean hls = item.has("assets") && item.getAsJsonArray("assets").size() > 1;
        assets.add(Backend.url("/media/" + str(item, "content_id") + (hls ? ".m3u8" : ".mp4")));
        r.add("AssetURLs", assets);
        r.add("SubtitleURLs", new JsonArray());
        // free content is paid for by ads
        r.addProperty("PlayAds", "free".equals(str(item, "charge_mode")));
        r.addProperty("SessionId", session);
        r.addProperty("SSAIAvailsAdsUrl", "");
        return r;
    }

    /** Free content for anyone; paid content only for an account whose purchases include its package. */
    private JsonElement urls(JsonObject p) {
        JsonObject item = playable(str(p, "AssetId"));
        String accountId = str(p, "AccountId");
        if (!"free".equals(str(item, "charge_mode"))) {
            JsonObject account = rpc.accounts.authorize(accountId, str(p, "Token"));
            if (!entitled(account, item)) {
                throw new Rpc.Fault("42000077", "此內容需購買方案後觀看");
            }
        }
        return urlsOf(item, accountId);
    }

    private JsonElement urlsNoAuth(JsonObject p) {
        JsonObject item = playable(str(p, "AssetId"));
        if (!"free".equals(str(item, "charge_mode"))) {
            throw new Rpc.Fault("42000078", "請先登入");
        }
        return urlsOf(item, "");
    }

    private static boolean entitled(JsonObject account, JsonObject item) {
        if (!account.has("purchases")) {
            return false;
        }
        for (JsonElement purchase : account.getAsJsonArray("purchases")) {
            String pkg = str(purchase.getAsJsonObject(), "package_id");
            if (pkg.equals(str(item, "package_id")) || pkg.equals("all")) {
                return true;
            }
        }
        return false;
    }

    private synchronized JsonElement continueStreaming(JsonObject p) {
        boolean known = sessions.containsKey(str(p, "SessionId"));
        JsonObject r = new JsonObject();
        r.addProperty("Continue", known);
        r.addProperty("MaxRecheck", 600);
        r.addProperty("MinRecheck", 300);
        if (!known) {
            JsonObject reason = new JsonObject();
            reason.addProperty("code", "42000088");
            reason.addProperty("message", "session ended");
            r.add("Reason", reason);
        }
        return r;
    }

    private synchronized JsonElement stopStreaming(JsonObject p) {
        sessions.remove(str(p, "SessionId"));
        return ok();
    }

    // ---- acg / bsm purchase -------------------------------------------------------------------

    private JsonObject packages() {
        return backend.data("packages.json").getAsJsonObject();
    }

    /** The headend of the client: the region of the account that owns client_id, else the default. */
    private JsonElement headendId(JsonObject p) {
        JsonObject headends = packages().getAsJsonObject("headends");
        String region = "default";
        for (JsonElement a : backend.data("accounts.json").getAsJsonArray()) {
            if (!str(p, "client_id").isEmpty() && str(p, "client_id").equals(str(a.getAsJsonObject(), "client_id"))) {
                region = str(a.getAsJsonObject(), "region");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("headend_id", headends.has(region) ? headends.get(region).getAsString() : headends.get("default").getAsString());
        return r;
    }

    private JsonElement packageInfo(JsonObject p) {
        return packages().get("groups");
    }

    private JsonObject accountOf(JsonObject p) {
        String id = !str(p, "AccountId").isEmpty() ? str(p, "AccountId") : !str(p, "clientId").isEmpty() ? str(p, "clientId") : str(p, "account_id");
        String token = !str(p, "Token").isEmpty() ? str(p, "Token") : str(p, "token");
        return rpc.accounts.authorize(id, token);
    }

    private JsonElement catalogInfo(JsonObject p) {
        JsonObject a = accountOf(p);
        JsonArray out = new JsonArray();
        for (JsonElement e : a.has("purchases") ? a.getAsJsonArray("purchases") : new JsonArray()) {
            JsonObject pu = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("catalog_id", str(pu, "package_id"));
            c.addProperty("catalog_name", str(pu, "name"));
            c.addProperty("package_id", str(pu, "package_id"));
            c.addProperty("package_name", str(pu, "name"));
            c.addProperty("end_date", str(pu, "end_date"));
            c.addProperty("use_status", "Y");
            out.add(c);
        }
        return out;
    }

    private JsonElement purchaseInfo(JsonObject p) {
        JsonObject a = accountOf(p);
        JsonArray out = new JsonArray();
        for (JsonElement e : a.has("purchases") ? a.getAsJsonArray("purchases") : new JsonArray()) {
            JsonObject pu = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("purchase_id", str(pu, "purchase_id"));
            c.addProperty("catalog_description", str(pu, "name"));
            c.addProperty("start_date", str(pu, "start_date"));
            c.addProperty("end_date", str(pu, "end_date"));
            c.addProperty("pay_status_name", "已付款");
            out.add(c);
        }
        return out;
    }

    /**
     * Records a store purchase for the account when the product is one of the packages; a purchase token
     * must be present (the stand-in checks no receipt).
     */
    private synchronized JsonElement iabPurchase(JsonObject p) {
        JsonObject a = accountOf(p);
        String product = !str(p, "productId").isEmpty() ? str(p, "productId") : str(p, "product_id");
        JsonObject pkg = null;
        for (JsonElement g : packages().getAsJsonArray("groups")) {
            for (JsonElement k : g.getAsJsonObject().getAsJsonArray("packages")) {
                if (product.equals(str(k.getAsJsonObject(), "iab_product_id"))) {
                    pkg = k.getAsJsonObject();
                }
            }
        }
        JsonObject r = new JsonObject();
        String token = !str(p, "purchaseToken").isEmpty() ? str(p, "purchaseToken") : str(p, "purchase_token");
        if (pkg == null || token.isEmpty()) {
            r.addProperty("result_code", "BSM-00400");
            r.addProperty("result_message", "無效的購買");
            return r;
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("purchase_id", "P" + Math.abs(token.hashCode()));
        purchase.addProperty("package_id", str(pkg, "package_id"));
        purchase.addProperty("name", str(pkg, "name"));
        if (!a.has("purchases")) {
            a.add("purchases", new JsonArray());
        }
        a.getAsJsonArray("purchases").add(purchase);
        r.add("purchase", purchase);
        r.addProperty("purchase_id", str(purchase, "purchase_id"));
        r.addProperty("result_code", "BSM-00000");
        r.addProperty("result_message", "OK");
        JsonObject data = new JsonObject();
        data.addProperty("message", "購買成功：" + str(pkg, "name"));
        r.add("data", data);
        return r;
    }

    private JsonObject bsmResult(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("result_code", code);
        r.addProperty("result_message", message);
        return r;
    }

    /**
     * Redeems a coupon (16 characters) for the logged-in account: BSM-00601 unknown number, BSM-00602 already
     * used, BSM-00609 not for the account's region, BSM-00610 past its end date; else the coupon's package
     * joins the account's purchases (BSM-00000, with the purchase in purchase_list).
     */
    private synchronized JsonElement registerCoupon(JsonObject p) {
        JsonObject clientInfo = p.has("client_info") && p.get("client_info").isJsonObject()
                ? p.getAsJsonObject("client_info") : new JsonObject();
        JsonObject account = rpc.accounts.authorize(str(clientInfo, "client_id"), str(p, "token"));
        String number = str(p, "coupon_no");
        JsonObject coupon = null;
        for (JsonElement c : packages().getAsJsonArray("coupons")) {
            if (number.equalsIgnoreCase(str(c.getAsJsonObject(), "coupon_no"))) {
                coupon = c.getAsJsonObject();
            }
        }
        if (coupon == null) {
            return bsmResult("BSM-00601", "查無此兌換碼");
        }
        String key = str(coupon, "coupon_no");
        if (redeemedCoupons.containsKey(key) || coupon.has("used_by")) {
            return bsmResult("BSM-00602", "兌換碼已使用");
        }
        if (coupon.has("regions") && !coupon.getAsJsonArray("regions").contains(Rpc.text(str(account, "region")))) {
            return bsmResult("BSM-00609", "兌換碼不適用");
        }
        if (java.time.LocalDate.parse(str(coupon, "end_date")).isBefore(java.time.LocalDate.now())) {
            return bsmResult("BSM-00610", "兌換碼已過期");
        }
        redeemedCoupons.put(key, str(account, "account_id"));
        JsonObject purchase = new JsonObject();
        purchase.addProperty("purchase_id", "C" + key);
        purchase.addProperty("package_id", str(coupon, "package_id"));
        purchase.addProperty("name", str(coupon, "name"));
        purchase.addProperty("start_date", java.time.LocalDate.now().toString());
        purchase.addProperty("end_date", java.time.LocalDate.now().plusDays(coupon.get("days").getAsLong()).toString());
        if (!account.has("purchases")) {
            account.add("purchases", new JsonArray());
        }
        account.getAsJsonArray("purchases").add(purchase);
        JsonObject r = bsmResult("BSM-00000", "兌換成功");
        r.addProperty("client_status", "A");
        r.addProperty("region", str(account, "region"));
        JsonObject item = new JsonObject();
        item.addProperty("catalog_name", str(coupon, "name"));
        item.addProperty("package_name", str(coupon, "name"));
        item.addProperty("end_date", str(purchase, "end_date"));
        item.addProperty("status_description", "已兌換");
        JsonArray list = new JsonArray();
        list.add(item);
        r.add("purchase_list", list);
        return r;
    }

    // ---- hsi, acc, ACS, puid ------------------------------------------------------------------

    /** The main menu of the app code named by "app" (e.g. "litv-mobile", "...-hami"), else the default one. */
    private JsonElement mainMenu(JsonObject p) {
        JsonObject menus = services().getAsJsonObject("main_menu");
        String app = str(p, "app");
        return menus.has(app) ? menus.get(app) : menus.get("default");
    }

    /** Notices for everyone, plus those addressed to the given client id, within their dates. */
    private JsonElement notices(JsonObject p) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        for (JsonElement e : services().getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            boolean forClient = str(n, "client_id").isEmpty() || str(n, "client_id").equals(str(p, "client_id"));
            boolean inTime = n.get("start_unix_time").getAsLong() <= now && now < n.get("end_unix_time").getAsLong();
            if (forClient && inTime) {
                out.add(n);
            }
        }
        return out;
    }

    private JsonElement welcomePage(JsonObject p) {
        JsonObject r = new JsonObject();
        r.add("data", services().get("welcome_page"));
        return r;
    }

    private JsonElement puid(JsonObject p) {
        if (str(p, "device_id").isEmpty()) {
            throw new Rpc.Fault("ERR0x0005513", "device_id is required");
        }
        JsonObject r = new JsonObject();
        String given = str(p, "puid");
        r.addProperty("puid", given.isEmpty() ? UUID.nameUUIDFromBytes(str(p, "device_id").getBytes()).toString() : given);
        return r;
    }

    // ---- ClientVarService ---------------------------------------------------------------------

    private synchronized JsonElement getAccountVar(JsonObject p) {
        JsonObject a = rpc.accounts.authorize(str(p, "AccountId"), str(p, "Token"));
        Map<String, String> vars = accountVars.computeIfAbsent(str(a, "account_id"), k -> new HashMap<>());
        if (!vars.containsKey(str(p, "Name")) && a.has("vars") && a.getAsJsonObject("vars").has(str(p, "Name"))) {
            // seeded from data/accounts.json (plain JSON); clients keep the value URL-encoded
            vars.put(str(p, "Name"), java.net.URLEncoder.encode(a.getAsJsonObject("vars").get(str(p, "Name")).toString(),
                    java.nio.charset.StandardCharsets.UTF_8));
        }
        // the value as SetAccountVar stored it (the callers send it URL-encoded and decode the result)
        return Rpc.text(vars.getOrDefault(str(p, "Name"), ""));
    }

    private synchronized JsonElement setAccountVar(JsonObject p) {
        JsonObject a = rpc.accounts.authorize(str(p, "AccountId"), str(p, "Token"));
        accountVars.computeIfAbsent(str(a, "account_id"), k -> new HashMap<>()).put(str(p, "Name"), str(p, "Value"));
        return ok();
    }

    private JsonElement globalVar(JsonObject p) {
        JsonObject vars = services().getAsJsonObject("global_vars");
        String value = vars.has(str(p, "Name")) ? vars.get(str(p, "Name")).getAsString() : "";
        return Rpc.text(java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- gcm, message_center ------------------------------------------------------------------

    /** Records the device's push registration (and the account, when one is given). */
    private synchronized JsonElement updateData(JsonObject p) {
        if (str(p, "device_id").isEmpty() || str(p, "registration_id").isEmpty()) {
            throw new Rpc.Fault("ERR0x0005513", "device_id and registration_id are required");
        }
        registrations.put(str(p, "device_id"), p.deepCopy());
        System.out.println("backend stand-in: gcm UpdateData recorded device " + str(p, "device_id"));
        return ok();
    }

    /** The push registration recorded for the device (UpdateData's params), or null. */
    public static JsonObject registration(String deviceId) {
        return registrations.get(deviceId);
    }

    /** The first system notice within its dates, for everyone or addressed to the device; a fault when none. */
    private JsonElement systemNotification(JsonObject p) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : services().getAsJsonArray("system_notifications")) {
            JsonObject n = e.getAsJsonObject();
            boolean forDevice = str(n, "device_id").isEmpty() || str(n, "device_id").equals(str(p, "device_id"));
            if (forDevice && n.get("start_unix_time").getAsLong() <= now && now < n.get("end_unix_time").getAsLong()) {
                return n;
            }
        }
        throw new Rpc.Fault("ERR0x0004404", "目前沒有系統公告");
    }

    // ---- debug config mapping (the fixed-IP client, reached through the http proxy setting) ------

    private synchronized JsonElement deviceSet(JsonObject p) {
        deviceConfig.put(str(p, "device_id"), p.get("config_urls"));
        return ok();
    }

    private synchronized JsonElement deviceDelete(JsonObject p) {
        JsonObject r = new JsonObject();
        r.addProperty("Success", deviceConfig.remove(str(p, "device_id")) != null);
        return r;
    }
}
