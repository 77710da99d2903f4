package com.normedex.lib.data.ccc.vod.object;

public class BsmPkgCategory
{
	/**
	 * 商品名稱
	 */
	public String title = "";
	/**
	 * 商品圖片
	 */
	public String image = "";
	/**
	 * Key for the image that sits alongside the full image path.
	 */
	public String image_key = "";
	/**
	 * 描述
	 */
	public String text = "";
	/**
	 * 購買方式
	 */
	public String purchase_type = "";
	/**
	 * 對應 asset 分類 ID,只有 purchase_type 為 “category” 才會有此值
	 */
	public String category_id = "";
	/**
	 * 價格
	 */
	public String price_md_desc = "";
	/**
	 * 影集 URL
	 */
	public String url = "";
}
