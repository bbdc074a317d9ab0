/*
 * Builds the plugin service URLs. getApks requests the list through WebClient.ajax from the URL
 * given to setUrl, or from a default when that URL is null or empty. getClickPath derives the
 * click-record URL from the same base.
 */
package com.cy.plugin.request;

import com.cy.plugin.common.ICallBack;
import com.cy.plugin.common.Utils;
import com.cy.plugin.common.WebClient;

@SuppressWarnings("deprecation")
public class CyPluginAjaxDao {


	 public static String url="";
	 
     
	public static void getApks(ICallBack success,ICallBack error) {
		String defaultUrl = "https://plugin-admin.example/ProductManager/Service/openadvt.asmx/getadvtlist1409";
		WebClient.ajax(Utils.IsNullOrEmpty(CyPluginAjaxDao.url)?defaultUrl:CyPluginAjaxDao.url, success, error);
		
	  }
	
	public static void setUrl(String url){
		CyPluginAjaxDao.url = url;
	}
	  
	public static String getClickPath(String apppackage,String id ){
		// Keeps the URL up to and including its last '/', so ".../openadvt.asmx/getadvtlist1409"
		// becomes ".../openadvt.asmx/recordclick?apppackage=...&appid=...".
		return (Utils.IsNullOrEmpty(url)?"https://plugin-admin.example/ProductManager/Service/openadvt.asmx/":url.substring(0,url.lastIndexOf('/')+1))+"recordclick?apppackage="+apppackage+"&appid="+id;
		
	}
	
}
