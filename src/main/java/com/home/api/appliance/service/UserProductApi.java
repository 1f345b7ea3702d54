package com.home.api.appliance.service;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

import java.util.Locale;

/**
 * 终端APP用户 控制新智能家电设备接口
 */
public final class UserProductApi extends RequestBuilder{

	/**
	 * 远程禁用或启用智能家电设备
	 * @param accessKeyId
	 * @param accessKeySecret
	 * @param sign
	 * @param timeStamp
	 * @param nonce
	 * @param appKey
	 * @param userId
	 * @param moduleNo
	 * @param password
	 * @return
	 */
	public static final JsonRequest updateProductStatus(     		
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String userId,
    		String moduleNo,
    		String password){
    	// Device commands start from information(). Only queryProductBinding in this class uses
    	// queryElement for ordering and offset.
    	XmlElement params = information();   	
        // user_id is always lower-cased here, as in every method of this class except
        // registerProduct.
        params.put("user_id", orEmpty(userId).toLowerCase(Locale.ROOT));
        // module_no keeps the caller's case here, while registerProduct upper-cases it.
        params.put("module_no", orEmpty(moduleNo));
        params.put("password", orEmpty(password));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "tuserproductserv", "updateStatus", params);
	}
	
	/**
	 * 一键批量禁用或启用智能家电设备
	 * @param accessKeyId
	 * @param accessKeySecret
	 * @param sign
	 * @param timeStamp
	 * @param nonce
	 * @param appKey
	 * @param userId
	 * @param moduleNo
	 * @param wifiName
	 * @param password
	 * @return
	 */
	public static final JsonRequest updateAllProductStatus(   		
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String userId,
    		String moduleNo,
    		String wifiName,
    		String password){
    	// The batch form sends the same keys as updateProductStatus, plus wifi_name, under the
    	// action "updateAllStatus".
    	XmlElement params = information();   	
        params.put("user_id", orEmpty(userId).toLowerCase(Locale.ROOT));
        params.put("module_no", orEmpty(moduleNo));
        params.put("wifi_name", orEmpty(wifiName));
        params.put("password", orEmpty(password));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "tuserproductserv", "updateAllStatus", params);
	}
	
	
	/**
	 * 修改指定用户智能家电设备的位置及别名
	 * @param accessKeyId
	 * @param accessKeySecret
	 * @param sign
	 * @param timeStamp
	 * @param nonce
	 * @param appKey
	 * @param userId
	 * @param moduleNo
	 * @param areaCode
	 * @param areaDetail
	 * @param alias
	 * @return
	 */
	public static final JsonRequest updateProductInfo(   		
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String userId,
    		String moduleNo,
    		String areaCode,
    		String areaDetail,
    		String alias){
    	// Only location and alias are changed here. The device is picked by user_id (lower-cased)
    	// and module_no (as given).
    	XmlElement params = information();   	
        params.put("user_id", orEmpty(userId).toLowerCase(Locale.ROOT));
        params.put("module_no", orEmpty(moduleNo));
        params.put("area_code", orEmpty(areaCode));
        params.put("area_detail", orEmpty(areaDetail));
        params.put("alias", orEmpty(alias));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "tuserproductserv", "updateInfo", params);
	}

	/**
	 * 用户APP用户注册智能家电设备
	 * @param accessKeyId
	 * @param accessKeySecret
	 * @param sign
	 * @param timeStamp
	 * @param nonce
	 * @param appKey
	 * @param userId
	 * @param moduleNo
	 * @param alias
	 * @param proCode
	 * @param proModel
	 * @param areaCode
	 * @param areaDetail
	 * @param wifiName
	 * @param saTotalType
	 * @return
	 */
	public static final JsonRequest registerProduct(   		
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String userId,
    		String moduleNo,
    		String alias,
    		String proCode,
    		String proModel,
    		String areaCode,
    		String areaDetail,
    		String wifiName,
    		String saTotalType){
    	XmlElement params = information();   	
        // Here user_id keeps its case and module_no is upper-cased, the reverse of the case
        // handling in the other methods of this class.
        params.put("user_id", orEmpty(userId));
        params.put("module_no", orEmpty(moduleNo).toUpperCase());
        params.put("alias", orEmpty(alias));
        params.put("pro_code", orEmpty(proCode));
        params.put("pro_model", orEmpty(proModel));
        params.put("area_code", orEmpty(areaCode));
        params.put("area_detail", orEmpty(areaDetail));
        params.put("wifi_name", orEmpty(wifiName));
        params.put("sa_total_type", orEmpty(saTotalType));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "tuserproductserv", "register", params);
	}
	
	
	/**
	 * 查询智能家电设备绑定关系
	 * @param accessKeyId
	 * @param accessKeySecret
	 * @param sign
	 * @param timeStamp
	 * @param nonce
	 * @param appKey
	 * @param userId
	 * @param moduleNo
	 * @param jurisdiction
	 * @param alias
	 * @param minBindDate
	 * @param maxBindDate
	 * @param bindStatus
	 * @param orderElement
	 * @param order
	 * @param offset
	 * @return
	 */
	public static final JsonRequest queryProductBinding(  		
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String userId,
    		String moduleNo,
    		String jurisdiction,
    		String alias,
    		String minBindDate,
    		String maxBindDate,
    		String bindStatus,
    		String orderElement,
    		String order,
    		String offset){
    	// The binding query is the only method here built on queryElement, so it alone carries
    	// ordering and offset.
    	XmlElement params = queryElement(orderElement, order, offset);    	
        params.put("user_id", orEmpty(userId).toLowerCase(Locale.ROOT));
        params.put("module_no", orEmpty(moduleNo));
        params.put("jurisdiction", orEmpty(jurisdiction));
        params.put("alias", orEmpty(alias));
        // Both bind-date bounds are passed as strings, and nothing here checks that the minimum
        // precedes the maximum.
        params.put("min_bind_date", orEmpty(minBindDate));
        params.put("max_bind_date", orEmpty(maxBindDate));
        params.put("bind_status", orEmpty(bindStatus));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "tuserproductserv", "query", params);
	}	
	
}
