/*
 * Holds the latest product list and its load status. refresh sends a new VIPProductRequest, which
 * calls back onProductsResult. Each result is then broadcast as REFRESH_ACTION, and listeners read
 * getProducts again.
 */
package com.dradelia.news.task.vip;

import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.widget.CustomToast;
import com.dradelia.news.utils.WeekUtils;

import java.util.ArrayList;

public class VIPProductRepository {

	public static final String REFRESH_ACTION = VIPProductRepository.class.getName() + "BC_REFRESH";

	private ArrayList<VipProduct> products = new ArrayList<>();

	public boolean loaded = false;
	public boolean failed = false;

	public void refresh() {
		VIPProductRequest request = new VIPProductRequest(this);
		request.requestVipProducts();
	}

	public void onProductsResult(int code, String message, ArrayList<VipProduct> data) {
		// Cleared first, so a failed or empty response leaves an empty list rather than old
		// products.
		products.clear();
		if (code == DataResponse.STATUS_SUCCESS) {
			if (data != null && data.size() > 0) {
				products.addAll(data);
			} else {
				// Success with no data still counts as loaded; only the server message is shown.
				CustomToast.show(message);
			}
			loaded = true;
			failed = false;
		} else {
			loaded = false;
			failed = true;
			CustomToast.show(message);
		}
		// The broadcast is sent in every case, so listeners also learn about failures.
		WeekUtils.sendBroadcast(REFRESH_ACTION);
	}

	public ArrayList<VipProduct> getProducts() {
		return products;
	}
}
