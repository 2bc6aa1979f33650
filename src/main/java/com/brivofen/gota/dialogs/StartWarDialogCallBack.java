package com.brivofen.gota.dialogs;

import com.brivofen.gota.vo.client.CountryDescriptor;

/**
 * Called with the country chosen as the enemy when a war is started.
 */
public interface StartWarDialogCallBack {

	public void onOk(CountryDescriptor countryDescriptor);

}
