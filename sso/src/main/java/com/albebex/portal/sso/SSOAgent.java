/*
 * Identifies the visitor from headers set by a fronting access manager instead of a session
 * lookup. haveSSOToken accepts a request only when its remote address is in a configured list and
 * it carries a non-empty iv-user header; the list and delimiter are loaded from a resource bundle
 * into static fields, which every request then shares. getInstance wraps the iv-user value, getUid
 * returns it unchanged, and attributes are read from request headers of the same name.
 */
package com.albebex.portal.sso;

import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class SSOAgent {

	public static volatile String amips;
	public static String delimiter_attrValue;
	String tokenStr;

	private SSOAgent() {
	}

	public static SSOAgent getInstance(HttpServletRequest request) {
		return getInstance(request, true);
	}

	/**
	 * Returns null when there is no iv-user header; exceptions are printed, not thrown.
	 */
	public static SSOAgent getInstance(HttpServletRequest request, boolean decodeFlag) {
		SSOAgent agent = null;
		try {
			String uid = request.getHeader("iv-user");
			if (uid != null) {
				agent = new SSOAgent();
				if (decodeFlag) {
					// For example "j%40doe" decodes to "j@doe".
					agent.tokenStr = URLDecoder.decode(uid, "ASCII");
				} else {
					agent.tokenStr = uid;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return agent;
	}

	public static boolean haveSSOToken(HttpServletRequest request) {
		boolean flag = false;
		// The bundle is read only while amips is null or empty, so after the first successful load
		// later calls reuse the static values.
		if ((amips == null) || (amips.equals(""))) {
			ResourceBundle bundle = ResourceBundle.getBundle("com.albebex.portal.sso.ssoConfig");

			delimiter_attrValue = bundle.getString("delimiter_attrValue");
			amips = bundle.getString("amips");

			System.out.println("amips=" + amips);

			System.out.println("delimiter_attrValue=" + delimiter_attrValue);
		}

		String amIP = request.getRemoteAddr();
		String uid = request.getHeader("iv-user");

		// The caller must come from one of the configured access manager addresses
		if (((delimiter_attrValue + amips + delimiter_attrValue).indexOf(delimiter_attrValue + amIP + delimiter_attrValue) > -1)
				&& (uid != null) && (!uid.equals("")))
			flag = true;

		return flag;
	}

	public String getToken() {
		return this.tokenStr;
	}

	public String getUid() throws Exception {
		// No lookup: the uid is the iv-user value itself.
		return getToken();
	}

	public String getVisitorInfo(HttpServletRequest request, String attribute) throws Exception {
		// Returns null when the request has no such header.
		return request.getHeader(attribute);
	}

}
