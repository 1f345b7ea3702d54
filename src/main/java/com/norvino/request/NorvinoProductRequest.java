/*
 * Builds requests for the smartboxproductserv service that delete, add or page through bindings
 * between a product_id and a norvino_id. Each method fills an element from information() or, for
 * the query, from queryElement with the paging arguments, and passes every field through orEmpty.
 * The element then goes to buildRequest with the caller's url, action, timestamp, nonce, encrypt
 * and signature under the operation del, add or query.
 */
package com.norvino.request;

import app.xml.XmlElement;
import app.xml.JsonRequest;
import app.protocol.RequestBuilder;

public final class NorvinoProductRequest extends RequestBuilder {
	public static final JsonRequest deleteProductBind(String url, String action, String timestamp, String nonce,
													  String encrypt, String signature, String product_id, String norvino_id, String model_type) {
		XmlElement inf = information();

		// A binding is removed by product_id, norvino_id and model_type together.
		inf.putAttribute("product_id", orEmpty(product_id));
		inf.putAttribute("norvino_id", orEmpty(norvino_id));
		inf.putAttribute("model_type", orEmpty(model_type));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "smartboxproductserv", "del", inf);
	}

	/**
	 * Adding carries alias, bind_date and juerisdiction in addition to the three fields that
	 * deleteProductBind sends.
	 */
	public static final JsonRequest addProductBind(String url, String action, String timestamp, String nonce,
												   String encrypt, String signature, String product_id, String norvino_id, String alias,
												   String bind_date, String juerisdiction, String model_type) {
		XmlElement inf = information();

		inf.putAttribute("product_id", orEmpty(product_id));
		inf.putAttribute("norvino_id", orEmpty(norvino_id));
		inf.putAttribute("alias", orEmpty(alias));
		inf.putAttribute("bind_date", orEmpty(bind_date));
		inf.putAttribute("juerisdiction", orEmpty(juerisdiction));
		inf.putAttribute("model_type", orEmpty(model_type));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "smartboxproductserv", "add", inf);
	}

	/**
	 * bind_date becomes the range min_bind_date to max_bind_date. No field in this class is
	 * lowercased, so the case of alias and of the ids is sent exactly as given.
	 */
	public static final JsonRequest queryProductBind(String url, String action, String timestamp, String nonce,
													 String encrypt, String signature, String product_id, String norvino_id, String alias,
													 String min_bind_date, String max_bind_date, String juerisdiction, String model_type,
													 String pageNumber, String pageSize, String order) {
		XmlElement inf = queryElement(pageNumber, pageSize, order);

		inf.putAttribute("product_id", orEmpty(product_id));
		inf.putAttribute("norvino_id", orEmpty(norvino_id));
		inf.putAttribute("alias", orEmpty(alias));
		inf.putAttribute("min_bind_date", orEmpty(min_bind_date));
		inf.putAttribute("max_bind_date", orEmpty(max_bind_date));
		inf.putAttribute("juerisdiction", orEmpty(juerisdiction));
		inf.putAttribute("model_type", orEmpty(model_type));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "smartboxproductserv", "query", inf);
	}
}
