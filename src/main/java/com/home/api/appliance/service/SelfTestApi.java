package com.home.api.appliance.service;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

/**
 * 智能家电自助检测错误信息
 */
public final class SelfTestApi extends RequestBuilder{
	/**
	 * 智能家电自助检测错误信息
	 * @param accessKeyId
	 * @param accessKeySecret
	 * @param sign
	 * @param timeStamp
	 * @param nonce
	 * @param appKey
	 * @param providerId
	 * @param saType
	 * @param saCode
	 * @param moduleId
	 * @param userId
	 * @param testResult
	 * @param errorStation
	 * @param errorDetail
	 * @param errorLog
	 * @param resultStatus
	 * @param note
	 * @param remark
	 * @return
	 */
	public static final JsonRequest addSelfTest(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String providerId,
    		String saType,
    		String saCode,
    		String moduleId,
    		String userId,
    		String testResult,
    		String errorStation,
    		String errorDetail,
    		String errorLog,
    		String resultStatus,
    		String note,
    		String remark){
    	// Recording a self-test starts from information(), so no paging or ordering fields are
    	// sent.
    	XmlElement params = information();   	
        params.put("provider_id", orEmpty(providerId));
        params.put("sa_type", orEmpty(saType));
        params.put("sa_code", orEmpty(saCode));
        // Unlike ModuleWeixinApi, module_id is passed on without any case change. user_id also
        // keeps its case here, unlike in UserProductApi.
        params.put("module_id", orEmpty(moduleId));
        params.put("user_id", orEmpty(userId));
        params.put("test_result", orEmpty(testResult));
        params.put("error_station", orEmpty(errorStation));
        params.put("error_detail", orEmpty(errorDetail));
        params.put("error_log", orEmpty(errorLog));
        params.put("result_status", orEmpty(resultStatus));
        params.put("note", orEmpty(note));
        params.put("remark", orEmpty(remark));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "satestselfserv", "add", params);
		
	}
}
