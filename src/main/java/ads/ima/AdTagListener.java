/*
 * Callback that receives the ad tag URL right before ads are requested.
 */
package ads.ima;

interface AdTagListener {
    public void onAdTagRequested(String requestedAdTag);
}
