package com.seldeno.mls.uptutil;

/***********************************************
 * 下载监听
 * 
 * 
 **********************************************/
public interface DownloadCallback {
	/**
	 * 
	 * 准备下载事件
	 * 
	 */
	void onDownloadPreare();

	/**
	 * 
	 * 下载时时进度变动
	 * 
	 * @param progress
	 *            进度
	 */
	void onChangeProgress(int progress);

	/**
	 * 
	 * 下载完成事件
	 * 
	 * @param isSuc
	 *            是否成功
	 * @param error
	 *            创建错误时的错误码
	 */
	void onCompleted(boolean isSuc, String error);

	/**
	 * 取消下载事件
	 * 
	 * @return 返回值 当前这个参数影响是否需要继续执行下载事操作.
	 */
	boolean onCancel();

}
