/*
 * Shared HTTP GET client built on the Apache HTTP library, with one process-wide instance that
 * owns a thread-safe pooled client. fetchStream is the main path. It calls buildRequest to add the
 * query string, User-Agent and optional session cookie, then execute to send the request, and
 * finally maps the status code to either the body stream or an exception. createParams sets the
 * timeouts and pool limits that createClient uses.
 */
package com.beltarel.base.ui.widget;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientManager
{

    /**
     * Must stay declared before instance. Static fields initialize in textual order, and building
     * instance reads this field through createParams, so moving it below would hand createParams a
     * null value.
     */
    private static final ConnPerRoute maxPerRoute = new FixedConnPerRoute();

    /**
     * Created during class initialization, and the private constructor keeps other classes from
     * creating more.
     */
    public static HttpClientManager instance = new HttpClientManager();

    /**
     * Built once with the instance, so one client and its connection pool serve every request from
     * every thread.
     */
    private final HttpClient client = createClient();

    private final String userAgent = "com.example.app";

    private HttpClientManager()
    {

    }

    /**
     * Returns the open body stream on 200, and the caller must read and close it to release the
     * pooled connection. Any other status, including 3xx replies because redirects are off, raises
     * an Exception whose message is the status line, such as "HTTP/1.1 404 Not Found".
     */
    public InputStream fetchStream(String url, String sessionId, List params) throws Exception
    {
        HttpResponse response = null;
        HttpGet request = buildRequest(url, sessionId, params);
        response = execute(request);
        switch (response.getStatusLine().getStatusCode())
        {
            case 200:
            {// OK
                try
                {
                    return response.getEntity().getContent();
                }
                catch (ParseException e)
                {
                    throw new Exception(e.getMessage());
                }
            }
            case 401:
            case 404:
            default:
            {
                // Consuming the entity returns the connection to the pool before the exception is
                // thrown. This step is skipped when the response has no body.
                if (response.getEntity() != null)
                {
                    response.getEntity().consumeContent();
                }
                throw new Exception(response.getStatusLine().toString());
            }
        }
    }

    public HttpResponse execute(HttpRequestBase request) throws IOException
    {
        try
        {
            // Before each request, pooled connections whose keep-alive has run out are closed,
            // because createParams turns off per-request stale checking.
            client.getConnectionManager().closeExpiredConnections();
            return client.execute(request);
        }
        catch (IOException e)
        {
            // Aborting releases the request's connection before the same exception is rethrown to
            // the caller.
            request.abort();
            throw e;
        }
    }

    public HttpGet buildRequest(String url, String sessionId, List params)
    {
        // params holds NameValuePair entries encoded as UTF-8 form data. For example, [a=1, b=x y]
        // gives "a=1&b=x+y", so the URL becomes url + "?a=1&b=x+y". An empty list leaves a
        // trailing "?", and a url that already has a query gets a second "?".
        String queryString = URLEncodedUtils.format(params, "UTF-8");
        HttpGet request = new HttpGet(url + "?" + queryString);
        request.addHeader("User-Agent", userAgent);
        // TextUtils.isEmpty treats null and "" alike, so either one sends no Cookie header.
        if (!TextUtils.isEmpty(sessionId))
        {
            request.addHeader("Cookie", "JSESSIONID=" + sessionId);
        }
        return request;
    }

    public final DefaultHttpClient createClient()
    {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        PlainSocketFactory plainSocketFactory = PlainSocketFactory
                .getSocketFactory();
        // Only http on port 80 is registered, so the connection manager rejects requests for any
        // other scheme.
        Scheme scheme = new Scheme("http", plainSocketFactory, 80);
        schemeRegistry.register(scheme);
        HttpParams params = createParams();
        // With redirects off, a 3xx reply comes back as is, and fetchStream raises it as an error.
        HttpClientParams.setRedirecting(params, false);
        ThreadSafeClientConnManager tsccm = new ThreadSafeClientConnManager(
                params, schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(tsccm, params);
        return client;
    }

    private static final HttpParams createParams()
    {
        BasicHttpParams result = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(result, false);
        // All three timeouts are 10000 ms: connecting, waiting for data on the socket, and waiting
        // for a free pooled connection.
        HttpConnectionParams.setConnectionTimeout(result, 10000);
        HttpConnectionParams.setSoTimeout(result, 10000);
        HttpConnectionParams.setSocketBufferSize(result, 8192);
        ConnManagerParams.setTimeout(result, 10000);
        // The pool allows 16 connections in total and 8 per route, so two busy hosts can fill the
        // whole pool.
        ConnManagerParams.setMaxTotalConnections(result, 16);
        ConnManagerParams.setMaxConnectionsPerRoute(result, maxPerRoute);
        return result;
    }
}
