/*
 * Posts text fields and files to a URL as one multipart/form-data request over HttpURLConnection
 * and returns the response body as a string. All text parts are built in a StringBuilder and
 * written first. Then each file is streamed in 1024-byte chunks as its own part, and the closing
 * boundary is written before the response code is read. params must be non-null and hold String
 * values; files may be null and must hold File values.
 */
package com.tordatix.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class MultipartUploader {

	public static String upload(String actionUrl, Map params,Map files) throws IOException {
		// A fresh UUID per request separates the parts; it must not appear inside any part.
		String BOUNDARY = UUID.randomUUID().toString(); //边界标识 随机生成 
		String PREFIX = "--" , LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";   //内容类型
		String CHARSET = "UTF-8";
		URL url=new URL(actionUrl);
		HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", CHARSET);
		conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="+ BOUNDARY);
		StringBuilder sb = new StringBuilder();
		/*
		 * 上传文本类型的参数开始
		 */
		Iterator it;
		Map.Entry entry;
		//循环遍历
		for (it = params.entrySet().iterator(); it .hasNext();) {
			entry = (Map.Entry) it.next();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
			sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
			sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
			sb.append(LINE_END);
			sb.append((String) entry.getValue());
			sb.append(LINE_END);
		}
		
		DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
		outStream.write(sb.toString().getBytes());
		/*
		 * 上传文本类型的参数结束
		 */
		/*
		 *上传文件开始
		 */
		InputStream is;
		if (files!=null) {
			for (it = files.entrySet().iterator(); it.hasNext();) {
				entry = (Map.Entry) it.next();
				File file = (File) entry.getValue();  //上传的文件
				StringBuilder fileName=new StringBuilder();
				fileName.append(PREFIX);
				fileName.append(BOUNDARY);
				fileName.append(LINE_END);
				// Every file part uses the field name avatar and declares image/jpeg, whatever its
				// map key or real type; only the file name comes from the File.
				fileName.append("Content-Disposition: form-data; name=\"avatar\"; filename=\"" + file.getName() + "\"" + LINE_END);
				fileName.append("Content-Type: image/jpeg; charset=" + CHARSET + LINE_END);
				fileName.append(LINE_END);
				outStream.write(fileName.toString().getBytes());
				is = new FileInputStream((File) entry.getValue());
				byte[] buffer = new byte[1024];          //缓存大小
				int len = 0;
				while ((len = is.read(buffer)) != -1) {  //读取内容
					outStream.write(buffer, 0, len);
				}
			   is.close();                               //关闭文件读取流
			   outStream.write(LINE_END.getBytes());
			}
		}
		/*
		 *上传文件结束
		 */
		StringBuilder end_data=new StringBuilder(PREFIX);
		// The closing delimiter is "--", the boundary, then "--" and CRLF, which ends the body.
		end_data.append(BOUNDARY).append(PREFIX).append(LINE_END);//在最后一个参数的字符串中必须要有-- --!
		outStream.write(end_data.toString().getBytes());
		outStream.flush();
		// Reading the response code completes the request, so every part must be written before
		// this.
		int res = conn.getResponseCode();
		InputStream in=conn.getInputStream();
		
		StringBuilder reply=new StringBuilder();
		// Only a 200 reply is read, character by character as UTF-8; other success codes return an
		// empty string, and error codes make getInputStream throw IOException before this point.
		if (res==200) {
			int ch;
			InputStreamReader reader = new InputStreamReader(in, CHARSET);
			while ((ch = reader.read()) != -1) {
				reply.append((char) ch);

			}
			
		}
		in.close();
		outStream.close();
		conn.disconnect();
		return reply.toString();
		
	}
}
