package com.home.api.platform.cdn.service;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

/**
 * 查询CDN信息
 */
public final class CdnApi extends RequestBuilder{
		
    /**
     * 用于查询CDN信息
     * @param accessKeyId
     * @param accessKeySecret
     * @param sign
     * @param timeStamp
     * @param nonce
     * @param appKey
     * @param cdnId
     * @param providerId
     * @param cdnGroupId
     * @param cdnName
     * @param domain
     * @param ipAddr
     * @param accessPort
     * @param accessProtocol
     * @param monitorPort
     * @param monitorProtocol
     * @param runState
     * @param areaId
     * @param cdnType
     * @param storageArea
     * @param specification
     * @param orderElement
     * @param order
     * @param offset
     * @return 拼装的Request
     */
    public static final JsonRequest queryCdn(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String cdnId,
            String providerId,
            String cdnGroupId,
            String cdnName,
            String domain,
            String ipAddr,
            String accessPort,
            String accessProtocol,   		
    		String monitorPort,
    		String monitorProtocol,
    		String runState,
    		String areaId,
    		String cdnType,
    		String storageArea,
    		String specification,
    		String orderElement,
    		String order,
    		String offset){
    	// The CDN query starts from the ordering and offset fields built by queryElement. Each
    	// filter below joins that map.
    	XmlElement params = queryElement(orderElement, order, offset);    	
        params.put("cdn_id", orEmpty(cdnId));
        params.put("provider_id", orEmpty(providerId));
        params.put("cdn_group_id", orEmpty(cdnGroupId));
        params.put("cdn_name", orEmpty(cdnName));
        params.put("domain", orEmpty(domain));
        // The key is ipaddr, with no underscore, though the other multi-word keys split words with
        // underscores. Keep the spelling as it stands.
        params.put("ipaddr", orEmpty(ipAddr));
        params.put("access_port", orEmpty(accessPort));
        params.put("access_protocol", orEmpty(accessProtocol));
        params.put("monitor_port", orEmpty(monitorPort));
        params.put("monitor_protocol", orEmpty(monitorProtocol));
        params.put("run_state", orEmpty(runState));
        params.put("area_id", orEmpty(areaId));
        params.put("cdn_type", orEmpty(cdnType));
        params.put("storage_area", orEmpty(storageArea));
        params.put("specification", orEmpty(specification));       
        // Targets sasyscdnserv with the action "query". No filter here is case-converted, unlike
        // the module id in ModuleWeixinApi.
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "sasyscdnserv", "query", params);
    }
}
