/*
 * Builds requests for the smartboxuserserv service that drop all user bindings of a box, delete
 * one user binding, or register a user with a box. Each method fills an element from
 * information(), runs every value through orEmpty, and passes it with the caller's url, action,
 * timestamp, nonce, encrypt and signature to buildRequest. The operation is removeAllUserBind, del
 * or register. user_id is the only field lowercased, always with Locale.ROOT.
 */
package com.norvino.request;

import app.xml.XmlElement;
import app.xml.JsonRequest;
import app.protocol.RequestBuilder;

import java.util.Locale;

public final class NorvinoUserRequest extends RequestBuilder {
	/**
	 * Sends only norvino_id, so every user binding of that box is covered by one request.
	 */
	public static final JsonRequest removeAllUserBind(String url, String action, String timestamp, String nonce,
													  String encrypt, String signature, String norvino_id) {
		XmlElement inf = information();

		inf.putAttribute("norvino_id", orEmpty(norvino_id));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "smartboxuserserv", "removeAllUserBind", inf);
	}

	/**
	 * Sends the pair user_id and norvino_id, where removeAllUserBind sends norvino_id alone.
	 */
	public static final JsonRequest deleteUser(String url, String action, String timestamp, String nonce, String encrypt,
											   String signature, String user_id, String norvino_id) {
		XmlElement inf = information();

		// register lowercases user_id the same way, so "Ann" and "ann" give the same key in both
		// requests.
		inf.putAttribute("user_id", orEmpty(user_id).toLowerCase(Locale.ROOT));
		inf.putAttribute("norvino_id", orEmpty(norvino_id));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "smartboxuserserv", "del", inf);
	}

	/**
	 * Registration sends the box's network, address, version and name details along with
	 * product_id and model_type. Unlike addNorvino, it sends no online_status, note or remark.
	 */
	public static final JsonRequest registerUser(String url, String action, String timestamp, String nonce, String encrypt,
												 String signature, String user_id, String norvino_id, String alias,
												 String local_ip, String local_port, String remote, String local_ssid,
												 String address_id, String address_detail, String smart_mode, String hw_version,
												 String sw_version, String norvino_type, String norvino_name, String product_id, String model_type) {
		XmlElement inf = information();

		// Locale.ROOT keeps the result the same on every device. With a Turkish default locale,
		// toLowerCase() would turn "ID" into "ıd" instead of "id".
		inf.putAttribute("user_id", orEmpty(user_id).toLowerCase(Locale.ROOT));
		inf.putAttribute("norvino_id", orEmpty(norvino_id));
		inf.putAttribute("alias", orEmpty(alias));
		inf.putAttribute("local_ip", orEmpty(local_ip));
		inf.putAttribute("local_port", orEmpty(local_port));
		inf.putAttribute("remote", orEmpty(remote));
		inf.putAttribute("local_ssid", orEmpty(local_ssid));
		inf.putAttribute("address_id", orEmpty(address_id));
		inf.putAttribute("address_detail", orEmpty(address_detail));
		inf.putAttribute("smart_mode", orEmpty(smart_mode));
		inf.putAttribute("hw_version", orEmpty(hw_version));
		inf.putAttribute("sw_version", orEmpty(sw_version));
		inf.putAttribute("norvino_type", orEmpty(norvino_type));
		inf.putAttribute("norvino_name", orEmpty(norvino_name));
		inf.putAttribute("product_id", orEmpty(product_id));
		inf.putAttribute("model_type", orEmpty(model_type));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "smartboxuserserv", "register", inf);
	}

}
