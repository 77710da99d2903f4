package coupon;

import app.base.LifecycleCallbacks;

/*
 * Presenter for coupon exchange screen
 *   
 */
public interface CouponPresenter extends LifecycleCallbacks {
	
	/*
	 * Invoked when user taps on the confirm button to coupon exchange
	 * 
	 */
	void requestExchange(String couponNumber);

	/*
	 * Invoked when user modify the content of number input field 
	 * 
	 */
	void onCouponInputChanged(String currentNumber);
	
	/*
	 * Close the coupon exchange screen
	 * 
	 */
	void cancel();

}
