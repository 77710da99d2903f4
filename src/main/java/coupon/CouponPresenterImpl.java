/*
 * Handles the logic of the coupon-exchange screen for a CouponView. Each input change enables the
 * exchange button only at 19 characters and clears any error. requestExchange checks for an empty
 * number and for login, then calls the exchange API lazily with the account's id and token. The
 * shared callback restores the button and loading state and maps result codes to a success dialog
 * or an error message.
 */
package coupon;

import app.attrs.ServiceFactory;
import app.net.RequestTask;
import app.purchase.PurchaseItem;
import app.purchase.PurchaseResponse;
import account.AccountManager;
import app.error.ApiError;
import exchange.ExchangeApi;
import text.validation.StringUtils;

import java.util.ArrayList;

public class CouponPresenterImpl implements CouponPresenter {
	private final CouponView view;
	/**
	 * Holds the last requested number for the success dialog; it is the dash-stripped form sent by
	 * the fragment.
	 */
	private String couponNumber;
	private ExchangeApi exchangeApi;

	public CouponPresenterImpl(CouponView view) {
		this.view = view;
	}

	@Override
	public void onCouponInputChanged(String currentNumber) {

		// Example: "1234-5678-9012-3456" is 19 characters, so it enables the button; 18 or 20
		// characters disable it.
		boolean enabled = (currentNumber.length() != 19) ? false : true;
		view.setExchangeEnabled(enabled);
		// Any edit hides a previous error message.
		view.showError("", false);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void clear2() {
	}

	@Override
	public void cancel() {
		view.closeScreen();

	}

	@Override
	public void requestExchange(String couponNumber) {

		this.couponNumber = couponNumber;

		// Checks run in order: empty input shows an error, and a logged-out account shows the
		// login help; only a logged-in account with a number sends a request.
		if (StringUtils.isEmpty(couponNumber)) {
			view.showError("未輸入兌換碼", true);
		} else if (!AccountManager.getInstance().isLoggedIn()) {
			view.showCouponHelp();
		} else {
			String accountId = AccountManager.getInstance().getAccountId();
			String token = AccountManager.getInstance().getToken();

			// Created on first use and reused for later requests.
			if (exchangeApi == null) {
				exchangeApi = ServiceFactory.createExchangeApi();
			}

			// Disabled while the request runs; every callback below re-enables the button, so a
			// failure does not lock the screen.
			view.setExchangeEnabled(false);
			view.onLoadEnd();

			exchangeApi.exchange(couponNumber, token, accountId, exchangeCallback);
		}

	}

	/**
	 * Field initialised with the presenter, so a single listener serves every request.
	 */
	protected RequestTask.ResultListener<PurchaseResponse, ApiError> exchangeCallback =
			new RequestTask.ResultListener<PurchaseResponse, ApiError>() {

		@Override
		public void onHttpError(int httpStatus, String httpMessage) {
			view.onLoadStart();
			view.setExchangeEnabled(true);
		}

		@Override
		public void onFail(ApiError error) {
			view.onLoadStart();
			view.setExchangeEnabled(true);
		}

		@Override
		public void onSuccess(PurchaseResponse response) {
			view.onLoadStart();
			view.setExchangeEnabled(true);

			String resultCode = response.getResultCode();

			String catalogName = "";
			String endDate = "";

			ArrayList<PurchaseItem> list = response.getPurchaseList();

			// Only the first purchase item supplies the name and end date; with no items, both
			// stay empty strings.
			if (list != null && !list.isEmpty()) {
				catalogName = response.getPurchaseList().get(0).getCatalogName();
				endDate = response.getPurchaseList().get(0).getEndDate();
			}

			// Both of these codes, in any letter case, count as success; any other code shows an
			// error.
			boolean isExchangeSuccess = "BSM-00000".equalsIgnoreCase(resultCode)
					|| "BSM-00404".equalsIgnoreCase(resultCode);

			String errorMessage = "";

			if (isExchangeSuccess) {
				view.onExchangeSuccess(catalogName, endDate, couponNumber);
			} else {
				// Four codes have their own messages; every other code, including null, gets the
				// generic failure message.
				if ("BSM-00601".equalsIgnoreCase(resultCode)) {
					errorMessage = "兌換失敗！請重新輸入兌換碼。";
				} else if ("BSM-00602".equalsIgnoreCase(resultCode)) {
					errorMessage = "兌換失敗！本兌換碼已使用過。";
				} else if ("BSM-00609".equalsIgnoreCase(resultCode)) {
					errorMessage = "兌換失敗！輸入之兌換碼不適用本活動，如仍有疑慮，請電洽客服：(02)0000-0000";
				} else if ("BSM-00610".equalsIgnoreCase(resultCode)) {
					errorMessage = "兌換失敗！兌換碼已過期，如仍有疑慮，請電洽客服：(02)0000-0000";
				} else {
					errorMessage = "兌換失敗！原因可能是網路或主機問題，請電洽客服：(02)0000-0000";
				}

				view.showError(errorMessage, true);
			}
		}
	};
}
