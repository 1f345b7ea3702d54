package com.home.api.appliance.service;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

/**
 * 智能家电终端设备接口
 */
public final class SmartProductApi extends RequestBuilder{
		
    /**
     * 查询智能家电表信息
     * @param accessKeyId
     * @param accessKeySecret
     * @param sign
     * @param timeStamp
     * @param nonce
     * @param appKey
     * @param userId
     * @param orderElement
     * @param order
     * @param offset
     * @return 拼装的Request
     */
    public static final JsonRequest querySmartProduct(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String userId,
    		String orderElement,
    		String order,
    		String offset){
    	// This query filters by user id alone, on top of the ordering and offset fields from
    	// queryElement.
    	XmlElement params = queryElement(orderElement, order, offset);    	
        params.put("user_id", orEmpty(userId));
        // querySmartProduct and queryProduct both target saappliancebproductserv. Only the action
        // ("querysmart" or "query") tells them apart, so keep it matched to the method.
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "saappliancebproductserv", "querysmart", params);
    }
    
    /**
     * 查询指定物理条件终端设备
     * @param accessKeyId
     * @param accessKeySecret
     * @param sign
     * @param timeStamp
     * @param nonce
     * @param appKey
     * @param proId
     * @param proName
     * @param proModel
     * @param proStatus
     * @param note
     * @param remark
     * @param version
     * @param moduleNo
     * @param proCode
     * @param startDate
     * @param guaranteeDate
     * @param commandResolver
     * @param providerId
     * @param isOnline
     * @param orderElement
     * @param order
     * @param offset
     * @return 拼装的Request
     */
    public static final JsonRequest queryProduct(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String proId,
    		String proName,
    		String proModel,
    		String proStatus,
    		String note,
    		String remark,
    		String version,
    		String moduleNo,
    		String proCode,
    		String startDate,
    		String guaranteeDate,
    		String commandResolver,
    		String providerId,
    		String isOnline,
    		String orderElement,
    		String order,
    		String offset){
    	// Every filter key below is always put into the request. A filter the caller leaves out is
    	// still sent, as whatever orEmpty returns, rather than being dropped.
    	XmlElement params = queryElement(orderElement, order, offset);    	
        params.put("pro_id", orEmpty(proId));
        params.put("pro_name", orEmpty(proName));
        params.put("pro_model", orEmpty(proModel));
        params.put("pro_status", orEmpty(proStatus));
        params.put("note", orEmpty(note));
        params.put("remark", orEmpty(remark));
        params.put("version", orEmpty(version));
        params.put("module_no", orEmpty(moduleNo));
        params.put("pro_code", orEmpty(proCode));
        params.put("start_date", orEmpty(startDate));
        params.put("guarantee_date", orEmpty(guaranteeDate));
        params.put("command_resolver", orEmpty(commandResolver));
        params.put("provider_id", orEmpty(providerId));
        // is_online travels as a string like every other field, and no conversion happens here.
        params.put("is_online", orEmpty(isOnline));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "saappliancebproductserv", "query", params);
    }
    
    /**
     * 更新终端设备数据
     * @param accessKeyId
     * @param accessKeySecret
     * @param sign
     * @param timeStamp
     * @param nonce
     * @param appKey
     * @param proId
     * @param newProName
     * @param newProModel
     * @param newProStatus
     * @param newNote
     * @param newRemark
     * @param newVersion
     * @param newModuleNo
     * @param newProCode
     * @param newStartDate
     * @param newGuaranteeDate
     * @param newCommandResolver
     * @param newAreaCode
     * @param newAreaDetail
     * @param newWifiName
     * @param newWifiPw
     * @param newIpAddress
     * @param newIpPort
     * @param newBuIpAddress
     * @param newBuIpPort
     * @param newLastTime
     * @param newIsOnline
     * @return 拼装的Request
     */
    public static final JsonRequest updateProduct(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String proId,
    		String newProName,
    		String newProModel,
    		String newProStatus,
    		String newNote,
    		String newRemark,
    		String newVersion,
    		String newModuleNo,
    		String newProCode,
    		String newStartDate,
    		String newGuaranteeDate,
    		String newCommandResolver,
    		String newAreaCode,
    		String newAreaDetail,
    		String newWifiName,
    		String newWifiPw,
    		String newIpAddress,
    		String newIpPort,
    		String newBuIpAddress,
    		String newBuIpPort,
    		String newLastTime,
    		String newIsOnline){
    	// Updates start from information() rather than queryElement, so no ordering or offset
    	// fields are attached.
    	XmlElement params = information();    	
        // pro_id is the only key without the new_ prefix. It picks the device, and the new_* keys
        // carry the replacement values.
        params.put("pro_id", orEmpty(proId));
        params.put("new_pro_name", orEmpty(newProName));
        params.put("new_pro_status", orEmpty(newProStatus));
        params.put("new_note", orEmpty(newNote));
        params.put("new_remark", orEmpty(newRemark));
        params.put("new_version", orEmpty(newVersion));
        params.put("new_start_date", orEmpty(newStartDate));
        params.put("new_guarantee_date", orEmpty(newGuaranteeDate));
        params.put("new_command_resolver", orEmpty(newCommandResolver));
        params.put("new_module_no", orEmpty(newModuleNo));
        params.put("new_pro_code", orEmpty(newProCode));
        params.put("new_pro_model", orEmpty(newProModel));
        params.put("new_area_code", orEmpty(newAreaCode));
        params.put("new_area_detail", orEmpty(newAreaDetail));
        params.put("new_wifi_name", orEmpty(newWifiName));
        params.put("new_wifi_pw", orEmpty(newWifiPw));
        params.put("new_ip_address", orEmpty(newIpAddress));
        params.put("new_ip_port", orEmpty(newIpPort));
        params.put("new_bu_ip_address", orEmpty(newBuIpAddress));
        params.put("new_bu_ip_port", orEmpty(newBuIpPort));
        // new_last_time is taken from the caller here, whereas addProduct always sends an empty
        // last_time.
        params.put("new_last_time", orEmpty(newLastTime));
        params.put("new_is_online", orEmpty(newIsOnline));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "saappliancebproductserv", "update", params);
    }
    
    
    /**
     * 添加 终端设备数据
     * @param accessKeyId
     * @param accessKeySecret
     * @param sign
     * @param timeStamp
     * @param nonce
     * @param appKey
     * @param providerId
     * @param proName
     * @param proModel
     * @param proStatus
     * @param version
     * @param moduleNo
     * @param proCode
     * @param weixinQrcode
     * @param weiboQrcode
     * @param weiboVcode
     * @param saTotalType
     * @param startDate
     * @param guaranteeDate
     * @param commandResolver
     * @param areaCode
     * @param areaDetail
     * @param wifiName
     * @param wifiPw
     * @param ipAddress
     * @param ipPort
     * @param buIpAddress
     * @param buIpPort
     * @param isOnline
     * @param note
     * @param remark
     * @return 拼装的Request
     */
    public static final JsonRequest addProduct(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String providerId,
    		String proName,
    		String proModel,
    		String proStatus,
    		String version,
    		String moduleNo,
    		String proCode,
    		String weixinQrcode,
    		String weiboQrcode,
    		String weiboVcode,
    		String saTotalType,
    		String startDate,
    		String guaranteeDate,
    		String commandResolver,
    		String areaCode,
    		String areaDetail,
    		String wifiName,
    		String wifiPw,
    		String ipAddress,
    		String ipPort,
    		String buIpAddress,
    		String buIpPort,
    		String isOnline,
    		String note,
    		String remark){
    	// Adds also start from information(), so no ordering or offset fields are included.
    	XmlElement params = information();
        params.put("provider_id", orEmpty(providerId));
        params.put("pro_name", orEmpty(proName));
        params.put("pro_model", orEmpty(proModel));
        params.put("pro_status", orEmpty(proStatus));
        params.put("version", orEmpty(version));
        params.put("module_no", orEmpty(moduleNo));
        params.put("pro_code", orEmpty(proCode));
        params.put("weixin_qrcode", orEmpty(weixinQrcode));
        params.put("weibo_qrcode", orEmpty(weiboQrcode));
        params.put("weibo_vcode", orEmpty(weiboVcode));
        // sa_total_type uses the same key that UserProductApi.registerProduct sends.
        params.put("sa_total_type", orEmpty(saTotalType));
        params.put("start_date", orEmpty(startDate));
        params.put("guarantee_date", orEmpty(guaranteeDate));
        params.put("command_resolver", orEmpty(commandResolver));
        params.put("area_code", orEmpty(areaCode));
        params.put("area_detail", orEmpty(areaDetail));
        params.put("wifi_name", orEmpty(wifiName));
        params.put("wifi_pw", orEmpty(wifiPw));
        params.put("ip_address", orEmpty(ipAddress));
        params.put("ip_port", orEmpty(ipPort));
        params.put("bu_ip_address", orEmpty(buIpAddress));
        params.put("bu_ip_port", orEmpty(buIpPort));
        params.put("is_online", orEmpty(isOnline));
        // last_time never comes from a parameter. It is always sent as the empty string, whatever
        // the caller holds.
        params.put("last_time", "");
        params.put("note", orEmpty(note));
        params.put("remark", orEmpty(remark));
        // "add" on saappliancebproductserv shares the service name with the query and update
        // actions above. Only the action string selects the operation.
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "saappliancebproductserv", "add", params);
    }
}
