package com.home.api.appliance.service;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

/**
 * 查询模块绑定的公众号
 */
public final class ModuleWeixinApi extends RequestBuilder{
		
    /**
     * 拼装查询模块对应公众号及二维码
     * @param accessKeyId
     * @param accessKeySecret
     * @param sign
     * @param timeStamp
     * @param nonce
     * @param appKey
     * @param moduleId
     * @param minCreateTime
     * @param maxCreateTime
     * @param weixinPublic
     * @param weixinQrcode
     * @param modelType
     * @param orderElement
     * @param order
     * @param offset
     * @return 拼装的Request
     */
    public static final JsonRequest buildModuleWeixinQuery(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String moduleId,
            String minCreateTime,    
            String maxCreateTime,
            String weixinPublic,
            String weixinQrcode,
            String modelType,
    		String orderElement,
    		String order,
    		String offset){
    	// Starts from the ordering and offset fields built by queryElement, and the filter keys
    	// below are added to that same map.
    	XmlElement params = queryElement(orderElement, order, offset);    	
        // The module id is always sent upper-cased, so callers may pass it in either case. The
        // other filters keep the case they were given.
        params.put("module_id", orEmpty(moduleId).toUpperCase());
        params.put("min_create_time", orEmpty(minCreateTime));
        params.put("max_create_time", orEmpty(maxCreateTime));
        params.put("weixin_public", orEmpty(weixinPublic));
        params.put("weixin_qrcode", orEmpty(weixinQrcode));
        params.put("model_type", orEmpty(modelType));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "querymoduleweixinserv", "query", params);
    }
}
