/*
 * Drives the portal client library end to end against a local PortalServer, which is started fresh
 * before each test and stopped after it. Each flow first follows the redirects from a /hop/N path
 * with WebRedirectionDetector, which yields a Scheme holding the port and the API uri.
 * RestClient.init takes that scheme, and only then can execute send operations built by
 * DefaultOperationProvider. The tests run authorize before connect on the same Context. The
 * session id that connect returns is then the key for get, update, find and disconnect, and for
 * the lookups in the server's sessions map. The error tests check the PortalError and the message
 * carried by the thrown exceptions.
 */
package com.hx.zsdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingRequest;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalEntity;
import cn.com.seltevo.portal.PortalError;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.client.PortalServerNotFoundException;
import cn.com.seltevo.portal.client.Scheme;
import cn.com.seltevo.portal.client.TransportException;
import cn.com.seltevo.portal.client.WebRedirection;
import cn.com.seltevo.portal.client.support.entity.JsonEntity;
import cn.com.seltevo.portal.client.support.entity.TextEntity;
import cn.com.seltevo.portal.client.support.entity.XmlEntity;
import cn.com.seltevo.portal.client.support.rest.Config;
import cn.com.seltevo.portal.client.support.rest.PortalRestContext;
import cn.com.seltevo.portal.client.support.rest.RestClient;
import cn.com.seltevo.portal.entity.BinaryEntity;
import cn.com.seltevo.portal.entity.StringEntity;
import cn.com.seltevo.portal.ops.AbstractRequest;
import cn.com.seltevo.portal.ops.DefaultOperationProvider;
import cn.com.seltevo.portal.ops.OperationProvider;
import cn.com.seltevo.portal.ops.PortalOperation;
import cn.com.seltevo.portal.util.TimeoutException;
import cn.com.seltevo.portal.util.WebRedirectionDetector;

import com.hx.zsdx.stub.PortalServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Wi-Fi portal client library against the portal stand-in. */
public class PortalTest {

    /** An update-session request that sends the session id as a text or binary body. */
    static class BodyUpdate extends AbstractRequest implements EntityEnclosingRequest {
        /**
         * Sends the UPDATE operation with a caller-chosen body, so the same update can go out as a
         * StringEntity or a BinaryEntity next to the one ops.createUpdate builds.
         */
        BodyUpdate(PortalEntity body) {
            super(PortalOperation.UPDATE, body);
        }
    }

    /**
     * A new server per test, so sessions and counters recorded by one test are not seen by the
     * next.
     */
    private PortalServer portal;
    /**
     * Shared factory for the requests of most tests; readmeExample builds its own local one
     * instead.
     */
    private final OperationProvider ops = new DefaultOperationProvider();

    @Before
    public void setUp() throws Exception {
        portal = PortalServer.start();
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    @Test
    public void readmeExample() throws Exception {
        // Three hops is the longest chain the detector still follows; /hop/4 is rejected in
        // probeErrors.
        WebRedirection redirection = WebRedirectionDetector.probeWebRedirect(portal.url("/hop/3"));
        RestClient client = RestClient.create(new Config(1));
        client.init(redirection.getScheme());
        OperationProvider ops = new DefaultOperationProvider();
        // One context is passed to both calls, so connect runs with whatever state authorize left
        // in it.
        Context context = PortalRestContext.create(null);
        client.execute(ops.createAuthorize("127.0.0.1", "80", "", "", "/portal", "", ""), context);
        EntityEnclosingResponse reply = client.execute(
                ops.createConnect("10.0.0.1", "2000", "10.0.0.254", "alice", "secret", "u1", "SN-1"), context);
        String sessionId = reply.getAuthentication().getSessionId();

        // The server stored the session under the id the client read back from the reply, so this
        // lookup checks that both sides agree on it.
        assertEquals("alice", portal.sessions.get(sessionId).userName);
    }

    @Test
    public void findsThePortalThroughEachRedirect() throws Exception {
        // hop 1: meta refresh; hop 2: script location, then meta refresh; hop 3: 302, script, meta refresh (4 fetches)
        for (int hops = 1; hops <= 3; hops++) {
            // Every hop count must end at the same portal page, with a scheme that carries this
            // server's own port and the api/provider uri.
            WebRedirection r = WebRedirectionDetector.probeWebRedirect(portal.url("/hop/" + hops));
            assertEquals(portal.url("/portal"), r.getUrl());
            assertEquals(portal.port(), r.getScheme().getPort());
            assertEquals("api/provider", r.getScheme().getUri());
        }
        // The instance method detect on a default detector gives the same page as the static
        // probe.
        assertEquals(portal.url("/portal"), WebRedirectionDetector.createDefault().detect(portal.url("/hop/2")).getUrl());
    }

    @Test
    public void probeErrors() throws Exception {
        // An empty url gives null rather than an exception.
        assertNull(WebRedirectionDetector.createDefault().detect(""));
        for (String path : new String[] {"/hop/4", "/generate_204"}) {   // past the depth limit; no portal at all
            try {
                WebRedirectionDetector.probeWebRedirect(portal.url(path));
                fail(path);
            } catch (PortalServerNotFoundException expected) {
            }
        }
        // The socket is bound but never accepts or answers, so the probe waits until its own
        // timeout and reports it as TimeoutException with this exact message.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WebRedirectionDetector.probeWebRedirect("http://127.0.0.1:" + silent.getLocalPort() + "/");
            fail();
        } catch (TimeoutException e) {
            assertEquals("portal probe web redirect timeout.", e.getMessage());
        }
    }

    @Test
    public void clientErrors() throws Exception {
        // Before init the client has no provider, and execute reports that with
        // IllegalStateException before touching the network.
        RestClient client = RestClient.create(new Config(0));
        try {
            client.execute(ops.createAuthorize("127.0.0.1", "80", "", "", "/portal", "", ""), null);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("provider is missing", e.getMessage());
        }
        // A real scheme is taken and its uri is changed to a path the server does not serve, so
        // init's API fetch gets a Not Found reply. That reply is wrapped as IO_EXCEPTION with the
        // status text as its message.
        Scheme scheme = WebRedirectionDetector.probeWebRedirect(portal.url("/hop/1")).getScheme();
        scheme.setUri("v2/provider");
        try {
            client.init(scheme);
            fail();
        } catch (TransportException e) {
            assertEquals(PortalError.IO_EXCEPTION, e.getError());
            assertEquals("Not Found", e.getMessage());
        }
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The same scheme is pointed at a socket that never answers, so init's API fetch ends
            // in its own timeout message.
            scheme.setPort(silent.getLocalPort());
            client.init(scheme);
            fail();
        } catch (TimeoutException e) {
            assertEquals("Get API timeout.", e.getMessage());
        }
    }

    @Test
    public void executesEachOperation() throws Exception {
        RestClient client = RestClient.create(new Config(0));
        client.init(WebRedirectionDetector.probeWebRedirect(portal.url("/hop/1")).getScheme());
        Context context = PortalRestContext.create(null);
        // A client id with the server's client- prefix shows that authorize went through.
        EntityEnclosingResponse r = client.execute(ops.createAuthorize("127.0.0.1", "80", "err", "", "/portal", "", ""), context);
        assertTrue(r.getAuthorization().getClientId().startsWith("client-"));

        String sid = client.execute(ops.createConnect("10.0.0.1", "2000", "10.0.0.254", "bob", "pw", "u2", "SN-2"), context)
                .getAuthentication().getSessionId();
        r = client.execute(ops.createGet(sid), context);
        assertEquals("bob", r.getAuthentication().getUserName());
        // The get reply is a JSON body holding the NAS address that connect sent.
        assertTrue(((JsonEntity) r.getEntity()).getContent().contains("\"nasAddress\":\"10.0.0.1\""));

        // form, text and binary bodies
        assertEquals(sid, client.execute(ops.createUpdate(sid), context).getAuthentication().getSessionId());
        // The same session id as a plain text body, then as UTF-8 bytes; together with the form
        // update above, the server counts three updates.
        client.execute(new BodyUpdate(new StringEntity(sid)), context);
        client.execute(new BodyUpdate(new BinaryEntity(sid.getBytes(StandardCharsets.UTF_8))), context);
        assertEquals(3, portal.sessions.get(sid).updates);

        // Find locates the same session from the user name and both addresses.
        assertEquals(sid, client.execute(ops.createFind("bob", "127.0.0.1", "10.0.0.1"), context).getAuthentication().getSessionId());
        r = client.execute(ops.createCheckVersion("Google", "Pixel"), context);
        // The check-version reply comes back as an XmlEntity, not JSON.
        assertTrue(((XmlEntity) r.getEntity()).getContent().contains("<device>Google Pixel</device><version>2.1</version>"));

        // Disconnect replies with plain text and removes the session on the server side.
        r = client.execute(ops.createDisconnect(sid), context);
        assertEquals("disconnected " + sid, ((TextEntity) r.getEntity()).getText());
        assertFalse(portal.sessions.containsKey(sid));
    }

    @Test
    public void replyErrors() throws Exception {
        RestClient client = RestClient.create(new Config(0));
        client.init(WebRedirectionDetector.probeWebRedirect(portal.url("/hop/1")).getScheme());
        Context context = PortalRestContext.create(null);
        client.execute(ops.createAuthorize("127.0.0.1", "80", "", "", "/portal", "", ""), context);
        String sid = client.execute(ops.createConnect("10.0.0.1", "2000", "10.0.0.254", "carol", "pw", "u3", "SN-3"), context)
                .getAuthentication().getSessionId();
        assertError(PortalError.NO_CONTENT, client, ops.createGet("no-such-session"), context);   // 404 without a type
        // After this, the session id is known but revoked, which the server answers differently
        // from an id it never issued.
        client.execute(ops.createDisconnect(sid), context);
        assertError(PortalError.UNPROCESSABLE_CONTENT, client, ops.createGet(sid), context);   // revoked token: a form reply
    }

    /**
     * Passes only if execute throws a TransportException carrying the given error. A normal return
     * fails with the request's text, and any other PortalException propagates and fails the test.
     */
    private static void assertError(PortalError error, RestClient client, AbstractRequest request, Context context) throws PortalException {
        try {
            client.execute(request, context);
            fail(request.toString());
        } catch (TransportException e) {
            assertEquals(error, e.getError());
        }
    }
}
