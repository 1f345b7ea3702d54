/*
 * Builds user-account requests for the bossuserserv service: login, password recovery,
 * registration, profile update, adding a user and a paged user search. Each static method starts
 * from an element made by information(), or by queryElement for the search. It puts one attribute
 * per field, each value passed through orEmpty, then hands the element to buildRequest with the
 * caller's url, action, timestamp, nonce, encrypt and signature and an operation name. Only the
 * operation name and the fields differ between methods. The methods share no state, so no call
 * depends on another having run first.
 */
package com.belnerel.request;

import app.xml.XmlElement;
import app.xml.JsonRequest;
import app.protocol.RequestBuilder;

import android.annotation.SuppressLint;

import java.util.Locale;

/**
 * Silences the lint warning on toLowerCase() without a Locale. Every such call below follows the
 * device default locale; boss_user_id is lowercased with Locale.ROOT instead.
 */
@SuppressLint("DefaultLocale")
public class BossUserRequest extends RequestBuilder {
	/**
	 * boss_user_id is sent lowercased and passwd keeps its case, so "Admin" and "admin" give the
	 * same boss_user_id attribute while two passwords that differ only in case stay different.
	 */
	public static final JsonRequest login(String url, String action, String timestamp, String nonce, String encrypt,
										  String signature, String boss_user_id, String passwd) {
		XmlElement inf = information();

		inf.putAttribute("boss_user_id", orEmpty(boss_user_id).toLowerCase(Locale.ROOT));
		inf.putAttribute("passwd", orEmpty(passwd));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "bossuserserv", "login", inf);
	}

	/**
	 * All three identifying fields are always put, even when the caller leaves some of them null,
	 * so the element always carries boss_user_id, email and mobile.
	 */
	public static final JsonRequest findPassword(String url, String action, String timestamp, String nonce, String encrypt,
												 String signature, String boss_user_id, String email, String mobile) {
		XmlElement inf = information();

		inf.putAttribute("boss_user_id", orEmpty(boss_user_id).toLowerCase(Locale.ROOT));
		inf.putAttribute("email", orEmpty(email).toLowerCase());
		inf.putAttribute("mobile", orEmpty(mobile).toLowerCase());

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "bossuserserv", "findPassword", inf);
	}

	/**
	 * Registration sends only id, password, mobile and email under the register operation. Unlike
	 * addUser there is no re_passwd, so nothing here compares two password entries.
	 */
	public static final JsonRequest register(String url, String action, String timestamp, String nonce, String encrypt, String signature,
											 String boss_user_id, String passwd, String mobile, String email) {
		XmlElement inf = information();

		inf.putAttribute("boss_user_id", orEmpty(boss_user_id).toLowerCase(Locale.ROOT));
		inf.putAttribute("passwd", orEmpty(passwd));
		inf.putAttribute("mobile", orEmpty(mobile).toLowerCase());
		inf.putAttribute("email", orEmpty(email).toLowerCase());

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "bossuserserv", "register", inf);
	}

	/**
	 * All six fields are put even when unused, so the element always has the same attribute names
	 * whichever values the caller wants to change.
	 */
	public static final JsonRequest updateUserInfo(String url, String action, String timestamp, String nonce, String encrypt,
												   String signature, String boss_user_id, String new_mobile, String new_email,
												   String passwd, String new_passwd, String re_new_passwd) {
		XmlElement inf = information();

		inf.putAttribute("boss_user_id", orEmpty(boss_user_id).toLowerCase(Locale.ROOT));
		inf.putAttribute("new_mobile", orEmpty(new_mobile).toLowerCase());
		inf.putAttribute("new_email", orEmpty(new_email).toLowerCase());
		// passwd, new_passwd and re_new_passwd are sent side by side without being compared here,
		// and none of them is lowercased.
		inf.putAttribute("passwd", orEmpty(passwd));
		inf.putAttribute("new_passwd", orEmpty(new_passwd));
		inf.putAttribute("re_new_passwd", orEmpty(re_new_passwd));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "bossuserserv", "updateUserInfo", inf);
	}

	/**
	 * Builds the full user record for the add operation. Ids, names, dates, address fields and
	 * state go as given, while id_card and the contact fields are lowercased with the device
	 * locale.
	 */
	public static final JsonRequest addUser(String url, String action, String timestamp, String nonce, String encrypt,
											String signature, String boss_user_id, String area_id, String provider_id, String user_type_id,
											String passwd, String re_passwd, String name, String sex, String birth, String id_card,
											String tel, String mobile, String fax, String email,
											String reg_time, String end_time, String postcode, String sample_address, String detail_address,
											String state, String remark) {
		XmlElement inf = information();

		inf.putAttribute("boss_user_id", orEmpty(boss_user_id).toLowerCase(Locale.ROOT));
		inf.putAttribute("area_id", orEmpty(area_id));
		inf.putAttribute("provider_id", orEmpty(provider_id));
		inf.putAttribute("user_type_id", orEmpty(user_type_id));
		inf.putAttribute("passwd", orEmpty(passwd));
		inf.putAttribute("re_passwd", orEmpty(re_passwd));
		inf.putAttribute("name", orEmpty(name));
		inf.putAttribute("sex", orEmpty(sex));
		inf.putAttribute("birth", orEmpty(birth));
		// Lowercasing changes letters only, so a trailing "X" in an id_card becomes "x" while the
		// digits stay the same.
		inf.putAttribute("id_card", orEmpty(id_card).toLowerCase());
		inf.putAttribute("tel", orEmpty(tel).toLowerCase());
		inf.putAttribute("mobile", orEmpty(mobile).toLowerCase());
		inf.putAttribute("fax", orEmpty(fax).toLowerCase());
		inf.putAttribute("email", orEmpty(email).toLowerCase());
		inf.putAttribute("reg_time", orEmpty(reg_time));
		inf.putAttribute("end_time", orEmpty(end_time));
		inf.putAttribute("postcode", orEmpty(postcode));
		inf.putAttribute("sample_address", orEmpty(sample_address));
		inf.putAttribute("detail_address", orEmpty(detail_address));
		inf.putAttribute("state", orEmpty(state));
		inf.putAttribute("remark", orEmpty(remark));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "bossuserserv", "add", inf);
	}

	/**
	 * Search filters mirror addUser's fields, with reg_time and end_time split into min/max
	 * bounds. pageNumber, pageSize and order go to queryElement instead of being put as attributes
	 * here.
	 */
	public static final JsonRequest queryUser(String url, String action, String timestamp, String nonce, String encrypt, String signature,
											  String provider_id, String provider_name, String area_id, String area_name, String user_type_id,
											  String user_type_name, String boss_user_id, String name, String sex, String birth,
											  String id_card, String tel, String mobile, String fax, String email,
											  String min_reg_time, String max_reg_time, String min_end_time, String max_end_time,
											  String postcode, String sample_address, String detail_address, String state,
											  String pageNumber, String pageSize, String order) {
		XmlElement inf = queryElement(pageNumber, pageSize, order);

		inf.putAttribute("provider_id", orEmpty(provider_id));
		inf.putAttribute("provider_name", orEmpty(provider_name));
		inf.putAttribute("area_id", orEmpty(area_id));
		inf.putAttribute("area_name", orEmpty(area_name));
		inf.putAttribute("user_type_id", orEmpty(user_type_id));
		inf.putAttribute("user_type_name", orEmpty(user_type_name));
		// The filters are lowercased the same way addUser lowercases the record fields, so a
		// boss_user_id typed as "Ann" is sent as "ann" by both methods.
		inf.putAttribute("boss_user_id", orEmpty(boss_user_id).toLowerCase(Locale.ROOT));
		inf.putAttribute("name", orEmpty(name));
		inf.putAttribute("sex", orEmpty(sex));
		inf.putAttribute("birth", orEmpty(birth));
		inf.putAttribute("id_card", orEmpty(id_card).toLowerCase());
		inf.putAttribute("tel", orEmpty(tel).toLowerCase());
		inf.putAttribute("mobile", orEmpty(mobile).toLowerCase());
		inf.putAttribute("fax", orEmpty(fax).toLowerCase());
		inf.putAttribute("email", orEmpty(email).toLowerCase());
		inf.putAttribute("min_reg_time", orEmpty(min_reg_time));
		inf.putAttribute("max_reg_time", orEmpty(max_reg_time));
		inf.putAttribute("min_end_time", orEmpty(min_end_time));
		inf.putAttribute("max_end_time", orEmpty(max_end_time));
		inf.putAttribute("postcode", orEmpty(postcode));
		inf.putAttribute("sample_address", orEmpty(sample_address));
		inf.putAttribute("detail_address", orEmpty(detail_address));
		inf.putAttribute("state", orEmpty(state));

		return buildRequest(url, action, timestamp, nonce, encrypt, signature, "bossuserserv", "query", inf);
	}

}
