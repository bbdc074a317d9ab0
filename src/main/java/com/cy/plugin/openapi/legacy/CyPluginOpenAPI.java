/*
 * Constructing an instance only passes the URL to CyPluginAjaxDao's static setter.
 */
package com.cy.plugin.openapi.legacy;

import com.cy.plugin.request.CyPluginAjaxDao;

public class CyPluginOpenAPI {

	public CyPluginOpenAPI(String url)
	{
		CyPluginAjaxDao.setUrl(url);
	}

}
