/*
 * Wraps an SSO session token and resolves it to a user id and directory attributes. The token
 * comes either from the iPlanetDirectoryPro request cookie or from a string passed in directly.
 * getUid validates the token through SSOTokenManager and cuts the uid out of the principal's DN.
 * getVisitorInfo calls getUid, then reads one attribute of that uid's entry over LDAP.
 */
package com.albebex.portal;

import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenManager;

import java.net.URLDecoder;
import java.security.Principal;
import java.util.Hashtable;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

//SSO身份验证工具
public class SSOAgent {
	String tokenStr;

	private SSOAgent() {
	}

	public static SSOAgent getInstance(HttpServletRequest request) {
		return getInstance(request, true);
	}

	/**
	 * If several cookies carry the name, the last one wins, because the loop keeps overwriting.
	 * Returns null when no cookie matches. Any exception is printed and the agent built so far is
	 * returned, possibly with a null token.
	 */
	public static SSOAgent getInstance(HttpServletRequest request,
			boolean decodeFlag) {
		SSOAgent agent = null;
		try {
			Cookie[] cookies = request.getCookies();
			Cookie sCookie = null;
			if (cookies == null)
				return agent;
			for (int i = 0; i < cookies.length; i++) {
				sCookie = cookies[i];
				if (sCookie.getName().equals("iPlanetDirectoryPro")) {
					agent = new SSOAgent();
					if (decodeFlag) {
						agent.tokenStr = URLDecoder.decode(sCookie.getValue(),
								"ASCII");
					} else {
						agent.tokenStr = sCookie.getValue();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return agent;
	}

	public static SSOAgent getInstance(String token) {
		SSOAgent agent = new SSOAgent();
		agent.tokenStr = token;
		return agent;
	}

	public String getToken() {
		return tokenStr;
	}

	/**
	 * Returns null for an invalid token. Example: DN uid=jdoe,ou=people gives jdoe, since the
	 * substring runs from after uid= up to the first comma. So uid= must come before that comma.
	 */
	public String getUid() throws Exception {
		String uid = null;
		SSOTokenManager manager = SSOTokenManager.getInstance();
		SSOToken token = manager.createSSOToken(getToken());

		if (manager.isValidToken(token)) {
			Principal principal = token.getPrincipal();
			String userDN = principal.getName();
			uid = userDN.substring(userDN.indexOf("uid=") + 4, userDN
					.indexOf(","));
		}
		return uid;
	}

	public String getVisitorInfo(String attribute) throws Exception {
		String infoStr = null;

		DirContext ctx = null;
		Hashtable env = new Hashtable();
		env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url","ldap://directory.portal.example:389/ou=people,dc=portal,dc=example");
		env.put("java.naming.security.principal","uid=ldap-access-agent,ou=DSAME Users,dc=portal,dc=example");
		env.put("java.naming.security.credentials","<LDAP_PASSWORD>");
		try {
			ctx = new InitialDirContext(env);
			// The name is relative to the base DN in the provider URL.
			Attributes attrs = ctx.getAttributes("uid=" + this.getUid(),new String[] { attribute });
			// A missing attribute yields an empty string, not null. Only its first value is
			// returned.
			if (attrs.get(attribute) == null) {
				infoStr = "";
			} else {
				infoStr = (String) attrs.get(attribute).get(0);
			}
		} finally {
			// The context is closed even when the lookup or getUid throws.
			if (ctx != null) {
				ctx.close();
			}
		}
		return infoStr;
	}
}
