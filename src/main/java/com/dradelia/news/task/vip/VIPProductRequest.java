/*
 * Requests the VIP product list for the current session and hands the result code, message and
 * data unchanged to the VIPProductRepository that created the request.
 */
package com.dradelia.news.task.vip;

import android.support.annotation.Nullable;

import com.dradelia.tech.http.SimpleDataRequest;
import com.sydator.tech.service.AccountInfoService;

import java.util.ArrayList;

public class VIPProductRequest extends SimpleDataRequest<ArrayList<VipProduct>> {

	/**
	 * Repository that receives the result; a new request is built for each refresh.
	 */
	private VIPProductRepository repository;

	@Override
	public void onRequestCompleted(int code, String message, @Nullable ArrayList<VipProduct> data) {
		deliverResult(code, message, (ArrayList<VipProduct>) data);
	}

	public VIPProductRequest(VIPProductRepository repository) {
		this.repository = repository;
	}

	public void requestVipProducts(){
		// Path and session id are set just before send, so the session in use at send time is the
		// one sent.
		super.path = "business/product/getVipProduct";
		super.params.put("sessionId", AccountInfoService.getSession());
		super.send();
	}

	/**
	 * 请求到的数据
	 */
	public void deliverResult(int code, String message, @Nullable ArrayList<VipProduct> data){
		repository.onProductsResult(code, message, data);
	}
}
