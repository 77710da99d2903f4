/*
 * Maps each API interface to a concrete class through static methods. Every method builds a new
 * instance with a no-argument constructor on each call, so callers never share an object through
 * this class, and the class itself holds no state. Changing the implementation behind an interface
 * touches one line here.
 */
package app.attrs;

import app.account.AccountStatusApi;
import app.account.AccountStatusClient;
import app.account.CheckEmailApi;
import app.account.CheckEmailClient;
import app.account.ConfirmMobileApi;
import app.account.ConfirmMobileClient;
import app.account.LoginApi;
import app.account.LoginClient;
import app.account.RegisterApi;
import app.account.RegisterClient;
import app.account.RequestPasscodeApi;
import app.account.RequestPasscodeClient;
import app.account.ResetPasswordApi;
import app.account.ResetPasswordClient;

import app.purchase.api.PackageInfoApi;
import app.purchase.api.PackageInfoClient;
import app.purchase.api.IabPurchaseApi;
import app.purchase.api.IabPurchaseClient;
import app.purchase.api.FeedmeApi;
import app.purchase.api.FeedmeClient;
import app.purchase.api.HeadendIdApi;
import app.purchase.api.HeadendIdClient;

import app.api.BannerApi;
import app.api.BannerApiImpl;
import app.api.LineupLiteApi;
import app.api.LineupLiteApiImpl;

import exchange.ExchangeApi;
import exchange.ExchangeApiImpl;

import app.menu.HsiRepository;
import app.menu.MenuLoader;

import app.api.MenuApi;
import app.api.MenuApiImpl;

/**
 * Only static methods, so callers need no instance of this class.
 */
public class ServiceFactory {
    /**
     * Returns the interface type, so callers compile against PackageInfoApi rather than
     * PackageInfoClient.
     */
    public static PackageInfoApi createPackageInfoApi() {
        return new PackageInfoClient();
    }
    public static IabPurchaseApi createIabPurchaseApi() {
        return new IabPurchaseClient();
    }
    public static AccountStatusApi createAccountStatusApi() {
        return new AccountStatusClient();
    }
    public static CheckEmailApi createCheckEmailApi() {
        return new CheckEmailClient();
    }
    public static ConfirmMobileApi createConfirmMobileApi() {
        return new ConfirmMobileClient();
    }
    public static LoginApi createLoginApi() {
        return new LoginClient();
    }
    public static RegisterApi createRegisterApi() {
        return new RegisterClient();
    }
    public static RequestPasscodeApi createRequestPasscodeApi() {
        return new RequestPasscodeClient();
    }

    public static ResetPasswordApi createResetPasswordApi() {
        return new ResetPasswordClient();
    }
    /**
     * The implementation class comes from the exchange package, not from app.
     */
    public static ExchangeApi createExchangeApi() {
        return new ExchangeApiImpl();
    }
    public static FeedmeApi createFeedmeApi() {
        return new FeedmeClient();
    }
    public static BannerApi createBannerApi() {
        return new BannerApiImpl();
    }
    public static HeadendIdApi createHeadendIdApi() {
        return new HeadendIdClient();
    }
    public static LineupLiteApi createLineupLiteApi() {
        return new LineupLiteApiImpl();
    }
    /**
     * An HsiRepository here is a MenuLoader from app.menu.
     */
    public static HsiRepository createHsiRepository() {
        return new MenuLoader();
    }
    /**
     * Despite the method's name, the return type is MenuApi, backed by MenuApiImpl.
     */
    public static MenuApi createMenuRepository() {
        return new MenuApiImpl();
    }
}
