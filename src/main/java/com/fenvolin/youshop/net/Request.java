/*
 * Carries the settings of one HTTP call for a sender to read. These are the target URL, mode,
 * headers, body parameters, retry count, compression and enabled flags, and a version string. The
 * URL is either given whole or built from a base URL plus a path, and only the base-and-path
 * constructors record originalUrl.
 */
package com.fenvolin.youshop.net;

import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class Request
{
    protected static final ILogger log = LoggerFactory.getLogger("request");
    private String url;
    private String originalUrl;
    private String baseUrl;
    private String path;
    private int mode = 0;
    private Map<String, String> headers = new HashMap();
    private Map<String, Object> extras = new HashMap();
    private Map<String, String> bodyParams = null;
    private String extraUrl = null;
    private int serverPosition;
    private int retryTimes = 1;
    private boolean compressed;
    private boolean enabled = true;
    private String version = "1.2.0";

    public Request(String url)
    {
        this(url, 0);
    }

    public Request(String url, int mode)
    {
        this.url = url;
        this.mode = mode;
    }

    public Request(String baseUrl, String path, int serverPosition)
    {
        this(baseUrl, path, serverPosition, 0);
    }

    /**
     * url is plain concatenation with no separator added, so base "a/" and path "b" give "a/b".
     * originalUrl keeps this first base even after setBaseUrl.
     */
    public Request(String baseUrl, String path, int serverPosition, int mode)
    {
        this.baseUrl = baseUrl;
        this.originalUrl = baseUrl;
        this.path = path;
        setServerPosition(serverPosition);
        this.mode = mode;
        url = this.baseUrl + this.path;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Changes only baseUrl; getUrl keeps the old value until refreshUrl rebuilds it from the new
     * base and the stored path.
     */
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public void setCompressed(boolean isCompressed)
    {
        this.compressed = isCompressed;
    }

    public void setRetryTimes(int retryTimes)
    {
        this.retryTimes = retryTimes;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    /**
     * Merges into the existing headers, so a key already present takes the new value; a null map
     * is ignored.
     */
    public void addHeaders(Map<String, String> map)
    {
        if (map != null)
        {
            headers.putAll(map);
        }
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Same as getBodyParams, and null until setBodyParams is called.
     */
    public Map<String, String> getParams()
    {
        return getBodyParams();
    }

    public void setServerPosition(int serverPosition)
    {
        this.serverPosition = serverPosition;
    }

    public void setBodyParams(Map<String, String> bodyParams)
    {
        this.bodyParams = bodyParams;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Rebuilds from the current baseUrl and path, which only the base-and-path constructors set;
     * the url-only constructors leave both null.
     */
    public void refreshUrl()
    {
        url = baseUrl + path;
    }

    public String getOriginalUrl()
    {
        return originalUrl;
    }

    public int getMode()
    {
        return mode;
    }

    public Map<String, String> getBodyParams()
    {
        return bodyParams;
    }

    public Map<String, String> getHeaders()
    {
        return headers;
    }

    public String getExtraUrl()
    {
        return extraUrl;
    }

    public int getRetryTimes()
    {
        return retryTimes;
    }

    public boolean isCompressed()
    {
        return compressed;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getServerPosition()
    {
        return serverPosition;
    }

    public String getVersion()
    {
        return version;
    }
}
