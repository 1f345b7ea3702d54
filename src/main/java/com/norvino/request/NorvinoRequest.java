/*
 * Builds requests for the smartboxserv service that page through box records or add one.
 * queryNorvino starts from queryElement with pageNumber, pageSize and order and puts seven
 * filters, while addNorvino starts from information() and puts the full record. Every value goes
 * through orEmpty with its case kept, and the element goes to buildRequest under the operation
 * query or add.
 */
package com.norvino.request;

import app.xml.XmlElement;
import app.xml.JsonRequest;
import app.protocol.RequestBuilder;

public final class NorvinoRequest extends RequestBuilder {
	/**
	 * Each filter uses the same attribute name that addNorvino uses for that field, so a query is
	 * built from the names of the record's own fields.
	 */
	public static final JsonRequest queryNorvino(String url, String action, String timestamp, String nonce, String encrypt, String signature,
												  String norvino_id, String address_id, String smart_mode, String hw_version,
												  String sw_version, String online_status, String norvino_type,
												  String pageNumber, String pageSize, String order) {
		XmlElement inf = queryElement(pageNumber, pageSize, order);

		inf.putAttribute("norvino_id", orEmpty(norvino_id));
		inf.putAttribute("address_id", orEmpty(address_id));
		inf.putAttribute("smart_mode", orEmpty(smart_mode));
		inf.putAttribute("hw_version", orEmpty(hw_version));
		inf.putAttribute("sw_version", orEmpty(sw_version));
		inf.putAttribute("online_status", orEmpty(online_status));
		inf.putAttribute("norvino_type", orEmpty(norvino_type));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "smartboxserv", "query", inf);
	}

	/**
	 * Adding takes more fields than querying: local_ip, local_port, remote, local_ssid,
	 * address_detail, norvino_name, note and remark appear only here.
	 */
	public static final JsonRequest addNorvino(String url, String action, String timestamp, String nonce, String encrypt, String signature,
			String norvino_id, String local_ip, String local_port, String remote, String local_ssid,
			String address_id, String address_detail, String smart_mode, String hw_version, String sw_version,
			String online_status, String norvino_type, String norvino_name, String note, String remark) {
		// Starts from information() rather than queryElement, so no paging values take part.
		// local_port is a String and is sent exactly as the caller formats it.
		XmlElement inf = information();

		inf.putAttribute("norvino_id", orEmpty(norvino_id));
		inf.putAttribute("local_ip", orEmpty(local_ip));
		inf.putAttribute("local_port", orEmpty(local_port));
		inf.putAttribute("remote", orEmpty(remote));
		inf.putAttribute("local_ssid", orEmpty(local_ssid));
		inf.putAttribute("address_id", orEmpty(address_id));
		inf.putAttribute("address_detail", orEmpty(address_detail));
		inf.putAttribute("smart_mode", orEmpty(smart_mode));
		inf.putAttribute("hw_version", orEmpty(hw_version));
		inf.putAttribute("sw_version", orEmpty(sw_version));
		inf.putAttribute("online_status", orEmpty(online_status));
		inf.putAttribute("norvino_type", orEmpty(norvino_type));
		inf.putAttribute("norvino_name", orEmpty(norvino_name));
		inf.putAttribute("note", orEmpty(note));
		inf.putAttribute("remark", orEmpty(remark));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "smartboxserv", "add", inf);
	}
}
