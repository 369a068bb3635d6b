// Stand-in for the access manager's client SDK: a session, whose principal is its user's DN.
package com.iplanet.sso;

import java.security.Principal;

public class SSOToken {
	final String userDN;

	SSOToken(String userDN) {
		this.userDN = userDN;
	}

	public Principal getPrincipal() {
		return () -> userDN;
	}
}
