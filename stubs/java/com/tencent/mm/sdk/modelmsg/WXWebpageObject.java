// Stand-in for the outside WeChat SDK (com.tencent.mm.sdk): a web page as the content of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
