/*
 * Wraps one Apache HttpClient with 10-second connect and read timeouts and a thread-safe
 * connection manager; one instance is shared through getInstance. Each request method builds
 * either a UTF-8 form-encoded POST that skips null values or a GET with the parameters in the
 * query string, then decodes the reply. webInvoke returns the X-WS header value, webInvokeM
 * returns the body or the header's msg, webGet returns the body or the header, and getHttpResponse
 * and getHttpStreamFromPost return the raw reply. The request, response and result live in shared
 * fields, which is why the request methods are synchronized; abort works on the last POST.
 */
package com.calvaza.android.web.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebService {

    /**
     * Holds the most recent POST built by any request method; abort() cancels this one.
     */
    public HttpPost httpPost = null;
    /**
     * Holds the most recent reply; the header readers take it from here, so they must run inside
     * the same synchronized call that set it.
     */
    public HttpResponse response = null;
    public HttpGet httpGet = null;
    /**
     * Only getHttpStreamFromPost passes this context to execute.
     */
    public HttpContext localContext;
    public DefaultHttpClient httpClient;
    public String webServiceUrl;
    /**
     * A single instance per process whatever the URL; getInstance creates it and keeps it.
     */
    private static WebService webService = null;

    /**
     * The temporary client only supplies default parameters and the scheme registry. The real
     * client pairs them with a ThreadSafeClientConnManager. Both timeouts are 10000 ms, which is
     * 10 seconds to connect and 10 seconds of socket inactivity.
     */
    public WebService(String url) {

        AbstractHttpClient tempClient = new DefaultHttpClient();
        ClientConnectionManager tempMgr = tempClient.getConnectionManager();
        HttpParams tempParams = tempClient.getParams();
        HttpConnectionParams.setConnectionTimeout(tempParams, 10000);
        HttpConnectionParams.setSoTimeout(tempParams, 10000);
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
                tempParams, tempMgr.getSchemeRegistry()), tempParams);


        localContext = new BasicHttpContext();
        this.webServiceUrl = url;
    }

    /**
     * Creates the instance on the first call only; every call then overwrites webServiceUrl, so a
     * request uses the URL from the most recent getInstance.
     */
    public static synchronized WebService getInstance(String url) {
        if (webService == null) {
            webService = new WebService(url);
        }
        webService.webServiceUrl = url;
        return webService;
    }

    private String convertStreamToString(InputStream is) {
    /*
     * To convert the InputStream to String we use the
     * BufferedReader.readLine() method. We iterate until the BufferedReader
     * return null which means there's no more data to read. Each line will
     * appended to a StringBuilder and returned as String.
     */

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // Each line gets '\n' added, so the text always ends with a newline; the stream is
            // closed in the finally block even when reading fails.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Reads the X-WS header from the shared response field; a missing header, or a null response,
     * is caught and gives null.
     */
    private String getResponseFromHeader() {
        try {
            Header header = response.getFirstHeader("X-WS");
            return (header.toString()).split("X-WS:")[1].trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The body is read before the status check, so the entity is consumed on both paths. A header
     * {"status":"1","msg":"ok"} returns the body, {"status":"0","msg":"denied"} returns "denied",
     * and any parse or read failure returns an empty string instead of null.
     */
    private String getResponseFromHeaderM() {
        try {
            Header header = response.getFirstHeader("X-WS");
            String headerJson = (header.toString()).split("X-WS:")[1];
            String body = null;

            body = convertStreamToString(response.getEntity().getContent());

            headerJson = headerJson.trim();
            JSONObject jo = new JSONObject(headerJson);
            String status = jo.getString("status");
            String msg = jo.getString("msg");
            if (status.equals("1")) {
                return body;
            } else {
                return msg;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Drains the last reply's entity and then aborts the last POST; any exception is printed and
     * swallowed.
     */
    public void abort() {
        try {
            if (httpClient != null) {
                if (response != null && response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                System.out.println("Abort.");
                httpPost.abort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to webServiceUrl with no method name added and returns the raw reply, or null if
     * building or executing fails. The caller must consume the entity to free the connection.
     */
    public synchronized HttpResponse getHttpResponse(Map<String, Object> params) {
        try {

            ret = null;
            httpPost = new HttpPost(webServiceUrl);
            httpPost.setHeader("User-Agent", System.getProperty("http.agent"));
            response = null;

            // Values that are null are skipped, and any other value is sent as its toString.
            List<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
            for (String s : params.keySet()) {
                Object value = params.get(s);
                if (value != null)
                    paramList.add(new BasicNameValuePair(s, value.toString()));
            }
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            response = httpClient.execute(httpPost);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Posts to webServiceUrl followed by methodName, using localContext, and returns the body
     * stream, which the caller must close. Execution failures are rethrown, not swallowed.
     */
    public synchronized InputStream getHttpStreamFromPost(String methodName, Map<String, Object> params) throws IOException {

        httpPost = new HttpPost(webServiceUrl + methodName);
        httpPost.setHeader("User-Agent", System.getProperty("http.agent"));
        response = null;

        try {
            List<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
            for (String s : params.keySet()) {
                Object value = params.get(s);
                if (value != null)
                    paramList.add(new BasicNameValuePair(s, value.toString()));
            }
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            response = httpClient.execute(httpPost, localContext);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return response.getEntity().getContent();
    }

    public synchronized String webGet(String methodName, Map<String, Object> params, boolean fromHeader) throws Exception {
        StringBuilder sb = new StringBuilder(webServiceUrl);
        if (methodName != null)
            sb.append(methodName);

        if (params != null) {
            int seq = 0;
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() == null)
                    continue;
                // seq counts only the parameters actually appended, so "?" always goes before the
                // first non-null one even when earlier entries were skipped.
                if (seq == 0)
                    sb.append("?");
                else
                    sb.append("&");

                try {
                    sb.append(e.getKey());
                    sb.append("=");
                    sb.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                seq++;
            }
        }
        this.httpGet = new HttpGet(sb.toString());


        // Logs the whole URL, parameter values included, at error level.
        Log.e("WebGetURL: ", sb.toString());

        try {
            // A network failure returns null here instead of throwing.
            response = httpClient.execute(httpGet);
        } catch (Exception ex) {
            return null;
        }

        try {
            // With fromHeader false the body is decoded as UTF-8. With true the X-WS header value
            // is returned, which is null when the header is missing. A reply with no entity throws
            // into the "Malformed server response" path.
            if (!fromHeader) {
                ret = EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                ret = this.getResponseFromHeader();
            }
            response.getEntity().consumeContent();
        } catch (Exception e) {
            throw (new Exception("Malformed server response"));
        }

        return ret;
    }

    private String ret;

    /**
     * Execution errors are only printed and leave response null. getResponseFromHeader then
     * returns null, but response.getEntity() throws, so a network failure surfaces as "Malformed
     * server response".
     */
    public synchronized String webInvoke(Map<String, Object> params) throws Exception {

        ret = null;
        httpPost = new HttpPost(webServiceUrl);
        httpPost.setHeader("User-Agent", System.getProperty("http.agent"));
        response = null;

        try {
            List<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
            for (String s : params.keySet()) {
                Object value = params.get(s);
                if (value != null)
                    paramList.add(new BasicNameValuePair(s, value.toString()));
            }
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException ex) {
            System.out.print(ex.getLocalizedMessage());
        } catch (IOException ex) {
            System.out.print(ex.getLocalizedMessage());
        }

        try {
            // The result is the X-WS header value; the body is discarded by consumeContent, which
            // also frees the connection.
            ret = this.getResponseFromHeader();
            response.getEntity().consumeContent();
        } catch (Exception e) {
            throw (new Exception("Malformed server response"));
        }
        return ret;

    }


    /**
     * Same request as webInvoke, but execution errors are ignored silently and the result comes
     * from getResponseFromHeaderM: the body when the header status is "1", otherwise the msg, or
     * an empty string when decoding fails.
     */
    public synchronized String webInvokeM(Map<String, Object> params) throws Exception {

        ret = null;
        httpPost = new HttpPost(webServiceUrl);
        httpPost.setHeader("User-Agent", System.getProperty("http.agent"));
        response = null;

        try {
            List<NameValuePair> paramList = new ArrayList<NameValuePair>(1);
            for (String s : params.keySet()) {
                Object value = params.get(s);
                if (value != null)
                    paramList.add(new BasicNameValuePair(s, value.toString()));
            }
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException ex) {
        } catch (IOException ex) {
        }

        try {
            ret = this.getResponseFromHeaderM();
            // If execute failed, response is null here, so this throws and the caller sees
            // "Malformed server response".
            response.getEntity().consumeContent();
        } catch (Exception e) {
            throw (new Exception("Malformed server response"));
        }
        return ret;

    }


}
