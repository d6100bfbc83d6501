package com.selnovex.sdk.channel.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Http请求工具类
 */
public class HttpHelper {

	private static final String CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";
	private static final String CHARSET = "utf-8";
	protected static final int REQUEST_HTTP_TIMEOUT = 10 * 1000;
	private static final String TAG = "DFSDKHttp";

	/**
	 * Any method other than GET or POST sends nothing and returns an empty string, while get and
	 * post return null on failure.
	 */
	public static String request(IRequest request) throws Exception{
		String ret = "";
		String url = request.getUrl();
		switch (request.getMethod()){
			case GET:
				ret = request.getParams() == null ? get(url) : get(url,request.getParams());
				break;
			case POST:
				ret = request.getParams() == null ? post(url) : post(url,request.getParams());
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 * 实现HTTP的GET请求
	 * @param url 请求地址
	 * @return 请求的HTML内容
	 */
	public static String get(String url){
		return get(url,null);
	}

	/**
	 * 实现HTTP的GET请求
	 * @param url 请求地址
	 * @param params 参数
	 * @return 请求的HTML内容
	 */
	public static String get(String url,Map<String,Object> params){
		return get(url,params,null);
	}
	/**
	 * 实现HTTP的GET请求
	 * @param url 请求地址
	 * @param params 参数
	 * @param ua 请求UA
	 * @return 请求的HTML内容
	 */
	public static String get(String url,Map<String,Object> params,String ua){
		// Returns null on a non-200 status or an IOException, and the error body is only logged.
		// Because '?' is appended before any params, url should carry no query of its own.
		String resultStr = null;
		StringBuffer urlBuffer = new StringBuffer(url);
		HttpURLConnection url_connection = null;
		InputStream inputStream = null;
		Log.d(TAG,"request method:GET url--->"+url);
		//重要，把参数拼接到URL上
		if(params != null && params.size() > 0){
			//连接参数
			String paramStr = toUrlEncodedFormParams(params);
			urlBuffer.append("?");
			urlBuffer.append(paramStr);
			Log.d(TAG,"params--->"+paramStr);
		}
		try {
			//执行请求
			url_connection = openHttpURLConnection(urlBuffer.toString());
			//设置GET请求
			url_connection.setRequestMethod("GET");
			//UA设置
			if(!TextUtils.isEmpty(ua)){
				url_connection.setRequestProperty("User-Agent",ua);
			}
			//执行请求
			if(url_connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				//请求异常
				Log.d(TAG,url+" GET result--->"+readString(url_connection.getErrorStream()));
			}else{
				//解析返回结果
				inputStream = url_connection.getInputStream();
				resultStr = readString(inputStream);
				Log.d(TAG,url+" GET result--->"+resultStr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			//关闭链接
			if(url_connection != null){
				url_connection.disconnect();
			}
			closeStream(inputStream);
		}
		return resultStr;
	}

	/**
	 * Follows the same flow as get, but keeps the raw bytes so that binary bodies such as images
	 * are not read as text.
	 */
	private static byte[] httpGetByte(String url,Map<String,Object> params){
		byte[] rets = null;
		StringBuffer urlBuffer = new StringBuffer(url);
		HttpURLConnection url_connection = null;
		InputStream inputStream = null;
		Log.d(TAG,"request method:GET url--->"+url);
		//把参数拼接到URL上
		if(params != null && params.size() > 0){
			//连接参数
			String paramStr = toUrlEncodedFormParams(params);
			urlBuffer.append("?");
			urlBuffer.append(paramStr);
			Log.d(TAG,"params--->"+paramStr);
		}
		try {
			//执行请求
			url_connection = openHttpURLConnection(urlBuffer.toString());
			//设置GET请求
			url_connection.setRequestMethod("GET");
			//执行请求
			if(url_connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				//请求异常
				Log.d(TAG,url+" GET result--->"+readString(url_connection.getErrorStream()));
			}else{
				//解析返回结果
				inputStream = url_connection.getInputStream();
				rets = readByte(inputStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			//关闭链接
			if(url_connection != null){
				url_connection.disconnect();
			}
			closeStream(inputStream);
		}
		return rets;
	}

	public static String getJSON(String url){
		byte[] temp = httpGetByte(url,null);
		if(temp != null){
			try {
				// The body is decoded as UTF-8 whatever charset the response declares.
				return new String(temp,CHARSET);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Bitmap getBitmap(String url){
		byte[] temp = httpGetByte(url,null);
		if(temp != null){
			// decodeByteArray returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeByteArray(temp, 0, temp.length);
		}
		return null;
	}

	public static Bitmap getFile(String url){
		byte[] temp = httpGetByte(url,null);
		if(temp != null){
			return BitmapFactory.decodeByteArray(temp, 0, temp.length);
		}
		return null;
	}




	/**
	 * 实现HTTP的POST请求
	 * @param url 请求地址
	 * @return 请求的HTML内容
	 */
	public static String post(final String url){
		return post(url,null);
	}

    /**
     * 实现HTTP的POST请求
     * @param url 请求地址
     * @param params 参数
     * @return 请求的HTML内容
     */
    public static String post(final String url,Map<String,Object> params){
		return post(url,params,null);
    }

	/**
	 * 实现HTTP的POST请求
	 * @param url 请求地址
	 * @param params 参数
	 * @param ua 请求UA
	 * @return 请求的HTML内容
	 */
	public static String post(final String url,Map<String,Object> params,String ua){
		// Returns null on failure. Unlike get, this method catches every Exception, not only
		// IOException.
		String result = null;
		Log.d(TAG,"request method:POST url--->"+url);
		HttpURLConnection url_connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			//执行请求
			url_connection = openHttpURLConnection(url);
			//是否写入数据
			url_connection.setDoInput(true);
			url_connection.setDoOutput(true);
			//设置POST请求
			url_connection.setRequestMethod("POST");
			//Content-Type Header
			url_connection.setRequestProperty("Content-Type",CONTENT_TYPE_URL_ENCODED);
			//Charset
			url_connection.setRequestProperty("Charset",CHARSET);
			//UA设置
			if(!TextUtils.isEmpty(ua)){
				url_connection.setRequestProperty("User-Agent",ua);
			}

			// The output stream is opened even without params, so the POST then goes out with an
			// empty body.
			outputStream = url_connection.getOutputStream();
			//把参数拼接到请求内容内，写入到socket输出流里面
			if(params != null && params.size() > 0){
				String paramStr = toUrlEncodedFormParams(params);
				Log.d(TAG,"params--->"+paramStr);
				outputStream.write(paramStr.getBytes());
				outputStream.flush();
			}
			//执行请求
			if(url_connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				//解析返回结果
				inputStream = url_connection.getInputStream();
				result = readString(inputStream);
				Log.d(TAG,url+" POST result--->"+result);
			}else{
				//请求异常
				Log.d(TAG,url+" POST result--->"+readString(url_connection.getErrorStream()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(url_connection != null){
				url_connection.disconnect();
			}
			closeStream(inputStream);
			closeStream(outputStream);
		}
		return result;
	}

	/**
	 * 请求url并返回HttpURLConnection
	 * @param url
	 * @return HttpURLConnection
	 */
	public static HttpURLConnection openHttpURLConnection(String url) throws IOException {
		URL urlObj = new URL(url);
		HttpURLConnection url_connection = (HttpURLConnection) urlObj.openConnection();
		url_connection.setConnectTimeout(REQUEST_HTTP_TIMEOUT);
		url_connection.setReadTimeout(REQUEST_HTTP_TIMEOUT);
		return url_connection;
	}

	/**
	 * 把map转化为urlEncodedForm类型的参数
	 * @param params map集合
	 * @return 拼接好的参数，如果都不需要剔除，只需要传递参数值params即可，剔除的需要传递jumpParam
	 */
	public static String toUrlEncodedFormParams(Map<String,Object> params){
		return toUrlEncodedFormParams(params,null);
	}

	/**
	 * 把map转化为urlEncodedForm类型的参数
	 * @param params map集合
	 * @param jumpParam 剔除掉Key为相应值的key 可以传递空数组但是不需要传递null
	 * @return 拼接好的参数，如果都不需要剔除，只需要传递参数值params即可，剔除的需要传递jumpParam
	 */
	public static String toUrlEncodedFormParams(Map<String,Object> params,String[] jumpParam){
		// Listed keys are removed from the caller's own map, so later uses of that map will not
		// see them either.
		if(jumpParam != null && jumpParam.length > 0){
			for(String key : jumpParam){
				params.remove(key);
			}
		}
		StringBuffer paramBuffer = new StringBuffer();
		Iterator<String> keyIterator = params.keySet().iterator();
		String key;
		while (keyIterator.hasNext()){
			try{
				key = keyIterator.next();
				Object value = params.get(key);
				// Keys and values are URL-encoded as UTF-8, and a null value becomes "null". Pair
				// order follows the map's iteration order, so {a=1, b=x} gives "a=1&b=x".
				paramBuffer.append(URLEncoder.encode(key,CHARSET)).append("=").append(URLEncoder.encode(String.valueOf(value),CHARSET));
				// '&' is written only between pairs, so the result never ends with a separator.
				if(keyIterator.hasNext()){
					paramBuffer.append("&");
				}
			}catch (Exception e){
				Log.d(TAG,keyIterator.next()+" key is error");
			}
		}
		return paramBuffer.toString();
	}

	/**
	 * Reads to the end of the stream in 128-byte chunks. An empty body gives a zero-length array,
	 * not null.
	 */
	private static byte[] readByte(InputStream inputStream) throws IOException {
		//读取数据
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] tempByte = new byte[128];
		int len;
		while((len = inputStream.read(tempByte)) != -1) {
			outputStream.write(tempByte,0,len);
		}
		tempByte = outputStream.toByteArray();
		outputStream.flush();
		closeStream(outputStream);
		return tempByte;
	}

	/**
	 * readLine strips line terminators, so a multi-line body comes back joined with no newlines.
	 * Closing the reader also closes the wrapped stream. A null stream (no error body) gives null.
	 */
	private static String readString(InputStream inputStream) throws IOException{
		if(inputStream == null){
			return null;
		}
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer strBuffer = new StringBuffer();
		String line;
		while ((line = reader.readLine()) != null) {
			strBuffer.append(line);
		}
		closeStream(inputStreamReader);
		return strBuffer.toString();
	}

	/**
	 * Accepts any object. A null, or anything that is not an InputStream, OutputStream or Reader,
	 * is ignored, and close failures are only printed.
	 */
	public static void closeStream(Object obj){
		if(obj != null && obj instanceof InputStream){
			try {
				((InputStream)obj).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(obj != null && obj instanceof OutputStream){
			try {
				((OutputStream)obj).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(obj != null && obj instanceof Reader){
			try {
				((Reader) obj).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
