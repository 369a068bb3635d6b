/*
 * Tests the cookie-based agent: reading and URL-decoding the session token from a mocked request,
 * resolving the uid through the session manager, and reading attributes from an in-memory LDAP
 * directory. That directory uses the agent's bind credentials, listens on port 389 and is loaded
 * from an LDIF file.
 */
package com.albebex.portal;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import org.junit.Test;

public class SSOAgentTest {
	static HttpServletRequest request(Cookie... cookies) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getCookies()).thenReturn(cookies);
		return request;
	}

	static SSOAgent visitor() {
		// The "lang" cookie is skipped by name, and the iPlanetDirectoryPro value is URL-decoded,
		// so "%40" becomes "@" as the first assertion expects.
		return SSOAgent.getInstance(request(new Cookie("lang", "en"), new Cookie("iPlanetDirectoryPro", "AQIC5wM2LY4S*jdoe%4001*")));
	}

	@Test
	public void sessionFromCookie() throws Exception {
		assertEquals("AQIC5wM2LY4S*jdoe@01*", visitor().getToken());
		assertEquals("jdoe", visitor().getUid());
		// With decodeFlag false the raw cookie value is kept, escapes included.
		assertEquals("x%40y", SSOAgent.getInstance(request(new Cookie("iPlanetDirectoryPro", "x%40y")), false).getToken());
		// The cast makes the varargs parameter itself null rather than an array holding one null,
		// so getCookies returns null.
		assertNull(SSOAgent.getInstance(request((Cookie[]) null)));
		assertNull(SSOAgent.getInstance(request(new Cookie("lang", "en"))));
		// A token the session manager does not know fails isValidToken, so getUid returns null.
		assertNull(SSOAgent.getInstance("AQIC5wM2LY4S*nobody@01*").getUid());
	}

	@Test
	public void visitorInfoFromDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=portal,dc=example");
		// Port 389 matches the port in the agent's provider URL.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 389));
		config.addAdditionalBindCredentials("uid=ldap-access-agent,ou=DSAME Users,dc=portal,dc=example", "<LDAP_PASSWORD>");
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// The path is relative to the working directory, and true clears existing entries before
		// the import.
		server.importFromLDIF(true, "../stubs/people.ldif");
		server.startListening();
		try {
			assertEquals("John Doe", visitor().getVisitorInfo("cn"));
			// The entry has no mail attribute, so getVisitorInfo returns "" rather than null.
			assertEquals("", visitor().getVisitorInfo("mail"));
		} finally {
			// Shutting down in finally frees port 389 even when an assertion fails.
			server.shutDown(true);
		}
	}
}
