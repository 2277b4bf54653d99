/*
 * Builds a raw HTTP request message from a method, URL, optional body and proxy. The constructor
 * parses the URL into host, port and request path, and keeps the Host and Content-Length headers
 * in step with those values. applyProxy then copies the headers into a second header set that a
 * proxy may rewrite. toHttpData serialises that second set, so applyProxy has to run before
 * toHttpData or no header lines are written.
 */
package com.autonavi.baselib.net.http.autonavi;

import com.autonavi.baselib.net.http.autonavi.proxy.factory.HttpProxyFactory;
import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpProxy;
import com.autonavi.baselib.net.http.impl.IHttpProxyFactory;
import com.autonavi.baselib.net.http.impl.IHttpRequest;

import java.util.Map;

public class HttpRequest implements IHttpRequest{
        // method 请求
	private String method;
	// uri 请求
	private String uri;
	// 头部
	private final HttpHeader header = new HttpHeader();
	// http版本
	private String httpVersion;
	// 请求数据
	private byte[] postBuf;
	// url 请求
	private String url;
	// ip ip地址
	private String ip;
	// 端口 端口号
	private int port;
	// 代理
	private IHttpProxy proxy;
	// 代理头部
	private final HttpHeader proxyHeader = new HttpHeader();
	// 代理工厂
	private IHttpProxyFactory proxyFactory;
	
	public HttpRequest(String method, String url, String ver, byte[] c, IHttpProxy p) {
		// A null method is chosen from the body: no body gives GET, any body gives POST.
		if (method == null) {
			method = c == null ? "GET" : "POST";
		}
		// The body is stored before the method so that setMethod can size Content-Length from it;
		// setMethod with GET then drops the Content-Length that setPostBuf just added.
		setPostBuf(c);
		setMethod(method);
		setUrl(url);
		httpVersion = ver;
		proxy = p;
	}
	
	public HttpRequest(String method, String url, byte[] c, IHttpProxy p) {
		this(method, url, "HTTP/1.1", c, p);
	}
	
	void applyProxy() {
		
		// The default factory is asked for a proxy on every call, even when an explicit proxy is
		// used instead below.
		HttpProxyFactory factory = getDefaultFactory();
		IHttpProxy proxy = factory != null ? factory.getProxy() : null;
		
		// Clearing first means repeated calls start from the current headers, not from an earlier
		// proxy rewrite.
		proxyHeader.clear();
		for (Map.Entry<String, String> p : header.entrySet()) {
			proxyHeader.put(p.getKey(), p.getValue());
		}
		
		// Precedence: the proxy from the constructor or setProxy, then one from setProxyFactory,
		// then the default factory's; with none, proxyHeader stays a plain copy of header.
		if (this.proxy != null) {
			this.proxy.setProxy(proxyHeader);
		} else {
			if (proxyFactory != null) {
				proxy = proxyFactory.getProxy();
			}
			if (proxy != null) {
				proxy.setProxy(proxyHeader);
			}
		}
	}
	
	/**
	 * Subclasses override this to supply a platform-specific factory; this base version builds a
	 * new one on each call.
	 */
	protected HttpProxyFactory getDefaultFactory() {
		return new HttpProxyFactory();
	}
	
	public void setProxyFactory(IHttpProxyFactory factory) {
		proxyFactory = factory;
	}
	
	public void setProxy(IHttpProxy proxy) {
		this.proxy = proxy;
	}
	
	private void parseUrl(String url) {
		// 从URL中取出主机、端口和URI, 非http URL时使用本地默认值
		String ip = "127.0.0.1";
		int port = 80;
		String uri = "/";
		
		if (url != null) {
			if (url.toLowerCase().startsWith("http://")) {
				
				String domain = url.substring(7, url.length());

				String host;
				int index = domain.indexOf("/");
				if (index > 0) {
					host = domain.substring(0, index);
					uri = domain.substring(index, domain.length());
				} else {
					host = domain;
				}

				// Appending the default port lets the split below always yield a second element.
				if (host.indexOf(":") < 0) {
					host += ":80";
				}

				String[] strs = host.split(":");
				ip = strs[0];
				port = Integer.parseInt(strs[1]);
			}

		}
		
		this.uri = uri;
		setIp(ip);
		setPort(port);

	}
	
	/**
	 * Output layout: request line, one "name: value" line per proxy header, an empty line, then
	 * the body bytes if any. Headers with a null name or value are skipped, and String.getBytes
	 * uses the platform default charset.
	 */
	public byte[] toHttpData() {
		StringBuffer sb = new StringBuffer();
		sb.append(method);
		sb.append(" ");
		sb.append(uri);
		sb.append(" ");
		sb.append(httpVersion);
		sb.append("\r\n");
		
		for (Map.Entry<String, String> entry : proxyHeader.entrySet()) {
			String k = entry.getKey();
			String v = entry.getValue();
			if (k == null || v == null) {
				continue;
			}
			sb.append(k);
			sb.append(": ");
			sb.append(v);
			sb.append("\r\n");
		}
		sb.append("\r\n");
		
		byte[] ret = null;
		if (postBuf != null) {
			byte[] header = sb.toString().getBytes();
			ret = new byte[header.length + postBuf.length];
			System.arraycopy(header, 0, ret, 0, header.length);
			System.arraycopy(postBuf, 0, ret, header.length, postBuf.length);
		} else {
			ret = sb.toString().getBytes();
		}
		return ret;
		
	}
	
	/////////////////////////////////////////////////////////////////////
	// getter && setter
	/////////////////////////////////////////////////////////////////////

	public String getMethod() {
		return method;
	}

    /**
     * 设置请求方式, 请求方式的合法性需要调用者进行验证
     * @param method 请求方式: PUT/GET/POST/DELETE/OPTIONS/TRACE/CONNECT
     */
	public void setMethod(String method) {
		this.method = method;
		if ("GET".equals(this.method)) {
			header.remove("Content-Length");
		} else if ("POST".equals(this.method)) {
			// Only GET and POST touch Content-Length; any other method keeps whatever setPostBuf
			// last wrote.
			header.put("Content-Length", postBuf != null ? "" + postBuf.length : "0");
		}
	}

	public String getUri() {
		return uri;
	}
	
	public String getHttpVersion() {
		return httpVersion;
	}

	public IHttpHeader getHeader() {
		return header;
	}

	public byte[] getPostBuf() {
		return postBuf;
	}

	public void setPostBuf(byte[] postBuf) {
		this.postBuf = postBuf;
		header.put("Content-Length", this.postBuf != null ? "" + this.postBuf.length : "0");
	}

	public String getUrl() {
		return url;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
	
	public String getHost() {
		return ip + ":" + port;
	}

	public void setUrl(String url) {
		this.url = url;
		parseUrl(url);
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
		// setIp and setPort each rebuild Host from both fields, so once parseUrl has called both,
		// the header reads ip:port.
		header.put("Host", getHost());
	}
	
	public void setPort(int port) {
		this.port = port;
		header.put("Host", getHost());
	}

}
