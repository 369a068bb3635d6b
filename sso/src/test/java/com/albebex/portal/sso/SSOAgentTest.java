/*
 * Tests the header agent with mocked requests that carry a remote address, an iv-user header and a
 * cn header. trustCheck expects the ssoConfig bundle on the test classpath to list 127.0.0.1.
 */
package com.albebex.portal.sso;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import javax.servlet.http.HttpServletRequest;
import org.junit.Test;

public class SSOAgentTest {
	static HttpServletRequest request(String address, String user) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getRemoteAddr()).thenReturn(address);
		when(request.getHeader("iv-user")).thenReturn(user);
		// Gives getVisitorInfo a header to read.
		when(request.getHeader("cn")).thenReturn("John Doe");
		return request;
	}

	@Test
	public void visitorFromHeader() throws Exception {
		HttpServletRequest request = request("127.0.0.1", "j%40doe");
		SSOAgent agent = SSOAgent.getInstance(request);
		assertEquals("j@doe", agent.getUid());
		assertEquals("j%40doe", SSOAgent.getInstance(request, false).getToken());
		assertEquals("John Doe", agent.getVisitorInfo(request, "cn"));
		// Without an iv-user header no agent is built.
		assertNull(SSOAgent.getInstance(request("127.0.0.1", null)));
	}

	@Test
	public void trustCheck() {
		assertTrue(SSOAgent.haveSSOToken(request("127.0.0.1", "jdoe")));
		assertFalse(SSOAgent.haveSSOToken(request("27.0.0.1", "jdoe")));
		// An empty iv-user header fails even from a listed address.
		assertFalse(SSOAgent.haveSSOToken(request("127.0.0.1", "")));
	}
}
