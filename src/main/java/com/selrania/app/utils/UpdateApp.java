/*
 * Runs the same update check as UpdateManager, but asks the web service for the version stored
 * under the app_id string resource.
 */
package com.selrania.app.utils;

import android.content.Context;

import com.selrania.app.R;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.tools.UpdateManager;

/**
 * 按app_id查询版本的更新检查，其余与UpdateManager相同
 */
public class UpdateApp extends UpdateManager {

	private String appId;

	public UpdateApp(Context context) {
		super(context);
		// Read once at construction, so this check always uses that id.
		appId = context.getString(R.string.app_id);
	}

	@Override
	protected String doNetworkTask() {
		return WebServiceFactory.getWebService().getCurrentVersion(appId);
	}
}
