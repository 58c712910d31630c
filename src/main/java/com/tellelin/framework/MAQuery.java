/*
 * Sends AQuery requests whose parameters are packed into one JSON string, and can show a loading
 * dialog first. Each ajax variant shows the dialog when asked and hands it to the callback. It
 * then builds the parameter map and calls AQuery.ajax. The callback, not this class, closes the
 * dialog when the answer arrives. The single shared instance keeps only the latest dialog in ld,
 * so a new request with loading replaces the dialog of the previous one.
 */
package com.tellelin.framework;

import android.content.Context;
import android.util.Log;

import chengqiang.celever2005.English8900.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.tellelin.framework.ui.LoadingDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MAQuery {
	private static MAQuery instance;
	private LoadingDialog ld;
	private Gson gson = new Gson();

	private MAQuery() {

	}

	public static MAQuery getInstance() {
		if (instance == null) {
			instance = new MAQuery();
		}
		return instance;
	}

	/**
	 * 转换参数
	 */
	private HashMap<String, Object> toJsonParams(Map<String, Object> params) {
		// The whole map becomes one field named json that holds its Gson text, e.g. {a=1} is sent
		// as json={"a":1}.
		HashMap<String, Object> jsonparams = new HashMap<String, Object>();
		jsonparams.put("json", gson.toJson(params));
		return jsonparams;
	}

	/**
	 * 执行请求,MAjaxCallback需要在callback方法中强制关闭对话框.只适合json格式返回的.
	 */
	public <K> void ajax(boolean isNeedLoading, AQuery aq, String url, Map<String, Object> params, Class<K> type,
			final AjaxCallback<K> callback) {
		// When isNeedLoading is true the callback must be an MAjaxCallback, since it is cast to
		// receive the dialog.
		if (isNeedLoading) {
			showLoadingDialog(aq.getContext());
			((MAjaxCallback) callback).setLd(ld);
		}
		aq.ajax(url, toJsonParams(params), type, callback);
	}

	/**
	 * 执行上传请求,只含有一个文件，MAjaxCallback需要在callback方法中强制关闭对话框.只适合json格式返回的.
	 */
	public <K> void ajaxWithFile(boolean isNeedLoading, AQuery aq, String url, Map<String, Object> params, File file,
			Class<K> type, final AjaxCallback<K> callback) {
		if (isNeedLoading) {
			showLoadingDialog(aq.getContext());
			((MAjaxCallback) callback).setLd(ld);
		}
		HashMap<String, Object> jsonparams = toJsonParams(params);
		// A File value in the map makes AQuery send a multipart upload, with the file under the
		// key files.
		if (file != null && file.isFile() && file.exists()) {
			jsonparams.put("files", file);
		}
		aq.ajax(url, jsonparams, type, callback);
	}

	/**
	 * 执行上传请求,含有多个文件，MAjaxCallback需要在callback方法中强制关闭对话框.只适合json格式返回的
	 */
	public <K> void ajaxWithFiles(boolean isNeedLoading, AQuery aq, String url, Map<String, Object> params,
			ArrayList<File> files, Class<K> type, final AjaxCallback<K> callback) {
		if (isNeedLoading) {
			showLoadingDialog(aq.getContext());
			((MAjaxCallback) callback).setLd(ld);
		}
		HashMap<String, Object> jsonparams = toJsonParams(params);
		for (int i = 0; i < files.size(); i++) {
			// An empty slot (a file that doesn't exist) is left out, as in ajaxWithFile.
			if (files.get(i).isFile()) {
				// Keys follow the list index, so a skipped entry leaves a gap, e.g. files0 and
				// files2.
				jsonparams.put("files" + i, files.get(i));
			}
		}
		aq.ajax(url, jsonparams, type, callback);
	}

	/**
	 * 执行请求, MAjaxCallback需要在callback方法中强制关闭对话框.只适合json格式返回的
	 */
	public <K> void ajax0(boolean isNeedLoading, AQuery aq, String url, Map<String, Object> params, Class<K> type,
			final AjaxCallback<K> callback) {
		if (isNeedLoading) {
			showLoadingDialog(aq.getContext());
			((MAjaxCallback) callback).setLd(ld);
		}
		Log.d("framework", params.toString());
		// Unlike the other variants, params are sent as they are, not wrapped in the json field.
		aq.ajax(url, params, type, callback);
	}

	protected void showLoadingDialog(Context context) {
		// Any earlier dialog is closed first, so only the one held in ld stays open; errors from
		// show are ignored.
		if (ld != null) {
			ld.dismiss();
		}
		ld = new LoadingDialog(context, R.style.loading_dialog);
		try {
			ld.show();
		} catch (Exception e) {
		}
	}

	protected void dismissLoadingDialog() {
		if (ld != null && ld.isShowing()) {
			ld.dismiss();
		}
	}

}
