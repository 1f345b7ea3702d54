package com.home.api.platform.mode.service;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

import java.util.ArrayList;

/**
 * 专家模式接口
 */
public final class ExpertModeApi extends RequestBuilder{
		
    /**
     * 删除自定义专家模式
     * @param accessKeyId
     * @param accessKeySecret
     * @param sign
     * @param timeStamp
     * @param nonce
     * @param appKey
     * @param expertModeId
     * @param providerId
     * @return
     */
    public static final JsonRequest deleteDiyMode(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String expertModeId,
    		String providerId){
    	// Deleting a custom mode sends expert_mode_id with provider_id, whereas updateModeName
    	// pairs the same id with pro_id instead.
    	XmlElement params = information();
        params.put("expert_mode_id", orEmpty(expertModeId));
        params.put("provider_id", orEmpty(providerId));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "samodelserv", "delDIY", params);
    }
    
    /**
     * 修改专家模式名称
     * @param accessKeyId
     * @param accessKeySecret
     * @param sign
     * @param timeStamp
     * @param nonce
     * @param appKey
     * @param expertModeId
     * @param proId
     * @param expertModeName
     * @return
     */
    public static final JsonRequest updateModeName(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String expertModeId,
    		String proId,
    		String expertModeName){
    	XmlElement params = information();
        params.put("expert_mode_id", orEmpty(expertModeId));
        params.put("pro_id", orEmpty(proId));
        params.put("expert_mode_name", orEmpty(expertModeName));
        // The mode name is sent as given under the action "updateModeName". Only the three keys
        // above are attached to information().
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "samodelserv", "updateModeName", params);
    }
  
    /**
     * 添加专家模式曲线内容
     * @param accessKeyId
     * @param accessKeySecret
     * @param sign
     * @param timeStamp
     * @param nonce
     * @param appKey
     * @param curveList
     * @return
     */
    public static final JsonRequest addModeCurve(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		ArrayList curveList){
        // No RequestParams map is built here. The curve list goes whole to buildRequestList, so
        // its elements are neither passed through orEmpty nor renamed in this method.
        return buildRequestList(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "samodelserv", "addModeCurve", curveList);
    }
}
