/*
 * Groups the BSM product data: the category node list, the two warning screens, and the buy-now
 * product for the current program. Each field is null by default.
 */
package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class PackageInfo
{
	/**
	 * BSM 商品H5選單節點列表
	 */
	public ArrayList<BsmPkgCategory> bsm_pkg_categories = null;
	/**
	 * BSM 商品點選未呈現標籤，點選後跳入無法顯示內容警語
	 */
	public NotAvailableInfo not_available_info = null;
	/**
	 * BSM 商品點選未呈現標籤，點選後跳入未登入警語。僅認證後環境需處理。
	 */
	public NotLogin not_login = null;
	/**
	 * BSM 立即購買，為目前節目適用商品。僅認證後環境需處理。
	 */
	public BsmPkgCategory buy_now = null;
}
