// Example portal web application: serves both agents under /portal and /sso.
package com.albebex.portal.example;

import com.albebex.portal.SSOAgent;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * doGet picks the agent by servlet path: "/portal" resolves the user from the session cookie and
 * reads the attribute from the directory, while every other mapped path (only "/sso" here) trusts
 * proxy headers after an address check. A missing "attr" parameter is passed on as null and
 * printed as "null".
 */
public class Example extends HttpServlet {
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String attr = request.getParameter("attr");
		try {
			if (request.getServletPath().equals("/portal")) {
				SSOAgent agent = SSOAgent.getInstance(request);
				// Both a request without an iPlanetDirectoryPro cookie (agent null) and a session
				// the manager rejects (uid null) end in 401.
				String uid = agent == null ? null : agent.getUid();
				if (uid == null)
					response.sendError(401);
				else
					response.getWriter().println(uid + " " + attr + "=" + agent.getVisitorInfo(attr));
			} else if (!com.albebex.portal.sso.SSOAgent.haveSSOToken(request)) {
				// 403 when the caller is not a listed access manager address or sends no non-empty
				// iv-user header.
				response.sendError(403);
			} else {
				// haveSSOToken has just confirmed a non-empty iv-user header, which is what
				// getInstance needs to build an agent.
				com.albebex.portal.sso.SSOAgent agent = com.albebex.portal.sso.SSOAgent.getInstance(request);
				response.getWriter().println(agent.getUid() + " " + attr + "=" + agent.getVisitorInfo(request, attr));
			}
		} catch (Exception e) {
			// Wraps directory, session and I/O failures so they fit the servlet's signature.
			throw new ServletException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(8080);
		ServletContextHandler context = new ServletContextHandler(server, "/");
		// Both paths map to this one servlet class, and doGet tells them apart by getServletPath.
		context.addServlet(Example.class, "/portal");
		context.addServlet(Example.class, "/sso");
		server.start();
		// Blocks main until the server stops.
		server.join();
	}
}
