/*
 * Parses one update reply with SAX and copies the text of known leaf elements into an AppInfo
 * given beforehand through setAppInfo. Text is collected between a start tag and its end tag,
 * stored by tag name at the end tag, and then the state is cleared. Because the name is cleared,
 * whitespace in a parent after a child closes is ignored.
 */
package com.talletia.modp.util.appupdate;

import com.talletia.modp.util.appupdate.beans.AppInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDefaultHandler extends DefaultHandler {
	/**
	 * Target of the parse; it must be set before parsing, or the first filled tag fails.
	 */
	private AppInfo appInfo;

	private String currentName;// 当前标签名
	private String currentValue;// 当前标签值
	
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	// 文档开始
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentName = qName;
		// Clears text from an earlier element so it can't leak into this one.
		currentValue = null;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// 累积当前标签内容，标签结束时填入 appInfo
		if (currentName != null) {
			// SAX may split one text run over several calls, so the parts are joined: "12" then
			// "3" give "123".
			currentValue = (currentValue == null ? "" : currentValue)
					+ new String(ch, start, length);
		}
	}

	// 根据当前标签名将 currentValue 填入 appInfo
	private void fillUpdateInfo() {
		// Empty or "null" text gives -1; text that isn't a number makes Integer.valueOf throw
		// NumberFormatException out of the parse.
		if (currentName.equals("result")) {
			if(currentValue != null && !"".equals(currentValue)
					&& (!"null".equals(currentValue))){
				appInfo.setResult(Integer.valueOf(currentValue));
			}else{
				appInfo.setResult(-1);
			}
		} else if (currentName.equals("name")) {
			appInfo.setAppName(currentValue);
		} else if (currentName.equals("id")) {
			appInfo.setIdx(currentValue);
		} else if (currentName.equals("icon")) {
			appInfo.setIcon(currentValue);
		} else if (currentName.equals("rate")) {
			// For rate, price and size, empty or "null" text leaves the earlier value in place
			// rather than setting a default.
			if(currentValue != null && !"".equals(currentValue)
					&& (!"null".equals(currentValue))){
				appInfo.setRate(Integer.valueOf(currentValue));
			}
		} else if (currentName.equals("price")) {
			if(currentValue != null && !"".equals(currentValue)
					&& (!"null".equals(currentValue))){
				appInfo.setPrice(Integer.valueOf(currentValue));
			}
		} else if (currentName.equals("supplier")) {
			appInfo.setSupplier(currentValue);
		} else if (currentName.equals("catagory")) {
			appInfo.setCategory(currentValue);
		} else if (currentName.equals("app_name")) {
			appInfo.setAppName(currentValue);
		} else if (currentName.equals("version")) {
			appInfo.setVersion(currentValue);
		} else if (currentName.equals("description")) {
			appInfo.setDescription(currentValue);
		} else if (currentName.equals("size")) {
			if(currentValue != null && !"".equals(currentValue)
					&& (!"null".equals(currentValue))){
				appInfo.setSize(Integer.valueOf(currentValue));
			}
		} else if (currentName.equals("url")) {
			appInfo.setUrl(currentValue);
		} 
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An element with no text, such as <result/>, is not stored at all, so its field keeps its
		// old value. "name" and "app_name" both set the app name, and the later one wins.
		if (currentName != null && currentValue != null) {
			fillUpdateInfo();
		}
		currentName = null;
		currentValue = null;
		super.endElement(uri, localName, qName);
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
