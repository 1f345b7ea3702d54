package com.home.api.appliance.service;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

/**
 * 智能家电产品目录接口程序
 */
public final class ApplianceModelApi extends RequestBuilder{ 
	/**
	 * 查询智能家电型号目录
	 * @param accessKeyId
	 * @param accessKeySecret
	 * @param sign
	 * @param timeStamp
	 * @param nonce
	 * @param appKey
	 * @param modelId
	 * @param modelName
	 * @param modelType
	 * @param modelBrand
	 * @param modelCode
	 * @param modelParentId
	 * @param modelFamily
	 * @param upMarketDate
	 * @param modelStatus
	 * @param parameter
	 * @param minuteParameter
	 * @param modelSeries
	 * @param softVersion
	 * @param orderElement
	 * @param order
	 * @param offset
	 * @return
	 */
	public static final JsonRequest queryModel(   
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String modelId,
    		String modelName,
    		String modelType,
    		String modelBrand,
    		String modelCode,
    		String modelParentId,
    		String modelFamily,
    		String upMarketDate,
    		String modelStatus,
    		String parameter,
    		String minuteParameter,
    		String modelSeries,
    		String softVersion,
    		String orderElement,
    		String order,
    		String offset){
    	// Starts from the ordering and offset fields built by queryElement, and the model filters
    	// are added on top.
    	XmlElement params = queryElement(orderElement, order, offset);   	
        params.put("model_id", orEmpty(modelId));
        params.put("model_name", orEmpty(modelName));
        params.put("model_type", orEmpty(modelType));
        params.put("model_brand", orEmpty(modelBrand));
        params.put("model_code", orEmpty(modelCode));
        // The key is spelled model_parentid, with no underscore before "id", unlike the
        // neighbouring keys. Keep that spelling when editing.
        params.put("model_parentid", orEmpty(modelParentId));
        params.put("model_family", orEmpty(modelFamily));
        params.put("up_market_date", orEmpty(upMarketDate));
        params.put("model_status", orEmpty(modelStatus));
        params.put("parameter", orEmpty(parameter));
        params.put("minute_parameter", orEmpty(minuteParameter));
        params.put("model_series", orEmpty(modelSeries));
        params.put("soft_version", orEmpty(softVersion));   
        // The service is saappliancesmodelserv, a different name from the product service
        // saappliancebproductserv used in SmartProductApi.
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "saappliancesmodelserv", "query", params);
		
	}
}
