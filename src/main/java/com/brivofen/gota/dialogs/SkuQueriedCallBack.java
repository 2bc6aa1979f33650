package com.brivofen.gota.dialogs;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Result of a query for in-app product details.
 */
public interface SkuQueriedCallBack {

	public void success(List<SkuDetails> skuDetailsList);
	public void failure();

}
