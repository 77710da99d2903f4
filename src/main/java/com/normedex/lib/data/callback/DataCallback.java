package com.normedex.lib.data.callback;

import app.schedule.DataResult;

import app.error.ErrorInfo;

/**
 * Data 執行結果 Callback 介面
 */
public interface DataCallback {
	/**
	 * 成功，回傳執行的結果 DataResult 物件
	 * 
	 * @param dataResult DataResult 物件
	 */
	public void Success(DataResult dataResult);
	
	/**
	 * 失敗，回傳 ErrorInfo 物件
	 * 
	 * @param errorInfo ErrorInfo 物件
	 */
	public void Fail(ErrorInfo errorInfo);
}
