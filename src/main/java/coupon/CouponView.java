package coupon;

import app.base.ListEventListener;

/*
 * View callbacks for coupon exchange UI
 *   
 */
public interface CouponView extends ListEventListener {
	
	/*
	 * Show/hide error message for coupon number
	 * 
	 */
	void showError(String msg, boolean isError);

	/*
	 * Enable/disable coupon exchange button
	 * 
	 */
	void setExchangeEnabled(boolean enabled);
	
	/*
	 * Close the coupon exchange screen
	 * 
	 */
	void closeScreen();

	/*
	 * Show the dialog for successful coupon exchange
	 * 
	 */
	void onExchangeSuccess(String couponName, String endDate, String couponNumber);

	/**
	 * Shown when an exchange is requested without a logged-in account.
	 */
	void showCouponHelp();
}
