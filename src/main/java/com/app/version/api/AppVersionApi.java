/*
 * Builds three request objects for one business name through the inherited buildRequest. They
 * differ only in the action name and the parameter element: a paged query element for listing, and
 * a plain information element for the two update calls. Every call passes the same six leading
 * connection and login values.
 */
package com.app.version.api;

import app.protocol.RequestBuilder;
import app.xml.JsonRequest;
import app.xml.XmlElement;

/**
 * App version requests (servlet /SAOSSServer/APPVersionInfoServ, business appversioninfoserv).
 * Reply rows carry app_id, app_os, app_version, version_comment, release_man, release_date,
 * storge_path, is_update, note, remark, provider_id.
 */
public final class AppVersionApi extends RequestBuilder {

    /**
     * Lists the released versions of an app.
     * @param appCode the app (row app_id)
     * @param appType the platform (row app_os)
     * @param appVersion the version (row app_version)
     * @param queryType "Single" or "List"
     */
    public static final JsonRequest queryAppVersions(
            String ip,
            String route,
            String op,
            String oppin,
            String customer,
            String customerpin,
            String providerId,
            String appCode,
            String appType,
            String appVersion,
            String releaseMan,
            String minReleaseDate,
            String maxReleaseDate,
            String queryType,
            String page,
            String size) {
        XmlElement params = queryElement(queryType, page, size);
        // Each filter goes through orEmpty, so every key is put whether or not the caller gave a
        // value.
        params.put("provider_id", orEmpty(providerId));
        params.put("app_id", orEmpty(appCode));
        params.put("app_os", orEmpty(appType));
        params.put("app_version", orEmpty(appVersion));
        params.put("release_man", orEmpty(releaseMan));
        params.put("min_release_date", orEmpty(minReleaseDate));
        params.put("max_release_date", orEmpty(maxReleaseDate));
        // The same business as the other two; only "query" selects the listing.
        return buildRequest(ip, route, op, oppin, customer, customerpin, "appversioninfoserv", "query", params);
    }

    /**
     * Asks for the newest version of an app on a platform; the reply row is that version.
     */
    public static final JsonRequest appVersionUpdate(
            String ip,
            String route,
            String op,
            String oppin,
            String customer,
            String customerpin,
            String appType,
            String appCode) {
        // No paging here, unlike the listing.
        XmlElement params = information();
        // This method takes appType before appCode, the reverse of their order in
        // queryAppVersions.
        params.put("app_os", orEmpty(appType));
        params.put("app_id", orEmpty(appCode));
        // Action "checkUpdate"; the row returned is the newest version for app_os and app_id.
        return buildRequest(ip, route, op, oppin, customer, customerpin, "appversioninfoserv", "checkUpdate", params);
    }

    /**
     * Records that the user (customer) has taken the given version for the platform.
     */
    public static final JsonRequest forceVersionUpdate(
            String ip,
            String route,
            String op,
            String oppin,
            String customer,
            String customerpin,
            String appType,
            String appVersion) {
        XmlElement params = information();
        // Sends the version taken rather than the app id; the user is identified by the customer
        // arguments.
        params.put("app_os", orEmpty(appType));
        params.put("app_version", orEmpty(appVersion));
        return buildRequest(ip, route, op, oppin, customer, customerpin, "appversioninfoserv", "submitUpdate", params);
    }
}
