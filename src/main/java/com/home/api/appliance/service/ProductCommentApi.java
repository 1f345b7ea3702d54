package com.home.api.appliance.service;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

import java.util.Locale;

/**
 * 终端APP用户 对智能设备添加评论信息
 */
public final class ProductCommentApi extends RequestBuilder{

	/**
	 * 终端APP用户 对智能设备添加评论信息
	 * @param accessKeyId
	 * @param accessKeySecret
	 * @param sign
	 * @param timeStamp
	 * @param nonce
	 * @param appKey
	 * @param userId
	 * @param userType
	 * @param modelId
	 * @param commentRank
	 * @param commentContent
	 * @return
	 */
	public static final JsonRequest addProductComment(     		
    		String accessKeyId,
    		String accessKeySecret,
    		String sign,
    		String timeStamp,
    		String nonce,
    		String appKey,
    		String userId,
    		String userType,
    		String modelId,
    		String commentRank,
    		String commentContent){
    	XmlElement params = information();   	
        // user_id is lower-cased as in UserProductApi, while model_id and the comment fields are
        // sent unchanged.
        params.put("user_id", orEmpty(userId).toLowerCase(Locale.ROOT));
        params.put("user_type", orEmpty(userType));
        params.put("model_id", orEmpty(modelId));
        // comment_rank is sent as a string, and no range check is made here.
        params.put("comment_rank", orEmpty(commentRank));
        params.put("comment_content", orEmpty(commentContent));
        return buildRequest(accessKeyId, accessKeySecret, sign, timeStamp, nonce, appKey, "userproductcommentserv", "add", params);
	}
}
