/*
 * Runs one request cache-first. When the request names a cache category, the string stored under
 * that category and the current page index becomes the result and is parsed; only a miss or a JSON
 * parse failure goes to the network through the request's query handler. A network result is
 * parsed and then saved to the same cache slot. Parse failures are logged, not thrown.
 */
package com.ixrivik.framework.query;

import com.ixrivik.framework.FrameworkExcetpion;
import com.ixrivik.framework.cache.CacheManager;
import com.ixrivik.framework.parse.IQueryResponseDataParse;
import com.ixrivik.framework.query.http.AbstractHttpRequest;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;

import org.json.JSONException;

public class QueryProcess
{
	private static final String TAG = "QueryProcess";
	
	public final void doHttpRequest(AbstractHttpRequest request, AbstractHttpResponse response)
	{
		String jsonStr = null;
		// The page index is part of the cache key; it stays 0 when the response has no paging.
		int curIndex = 0;
		if(response.getPageInfo() != null)
		{
			curIndex = response.getPageInfo().getCurrentIndex();
		}
		if(request.getCacheCategory() != -1
				)
		{
			jsonStr=CacheManager.getJsonStrFromCache(MyApplication.getInstance(),request.getCacheCategory(),curIndex);
			if(jsonStr != null && jsonStr.trim().length() > 0)	
			{
				response.setRetObj(jsonStr);
				IQueryResponseDataParse dataParser = response.getParseHandler();
				if(dataParser != null)
				{
					try
					{
						dataParser.parseData(response);
					}
					catch (JSONException e)
					{
						// Cached text that is not valid JSON is deleted and jsonStr cleared, so
						// the network request below replaces it.
						NewLog.info(TAG, "JSONException has ocurrent! json str:" + jsonStr);
						CacheManager.deleteOneDataFromCache(MyApplication.getInstance(),request.getCacheCategory(),curIndex);
						jsonStr = null;
					}
					catch (Exception e)
					{
						// Any other parse failure ends the call without a network request.
						NewLog.info(TAG, "parse json is error! json:" + jsonStr);
						return;
					}
				}
			}
		}
		if(jsonStr == null)
		{
			request(request, response);
			if(response.getRetObj() != null)
			{
				IQueryResponseDataParse dataParser = response.getParseHandler();
				if(dataParser != null)
				{
					try
					{
						dataParser.parseData(response);
					}
					catch (Exception e)
					{
						NewLog.info(TAG, "parse data is error! json:" + response.getRetObj().toString());
					}
					// Saving happens only when a parser exists; a save failure is only logged.
					try
					{
						if(request.getCacheCategory() != -1)
						{
							CacheManager.saveData(MyApplication.getInstance(),request.getCacheCategory(),curIndex,response.getRetObj().toString());
						}
					}
					catch (Exception e)
					{
						NewLog.info(TAG, "缓存数据失败！异常原因: " + e);
					}
				}
			}
			
		}
		
	}	
	public void request(AbstractHttpRequest request, AbstractHttpResponse response)
	{
		IAndroidQueryHandler queryHandler = request.getQueryHandler();
		if(queryHandler == null)
		{
			throw new FrameworkExcetpion("queryHandler 请求处理类不能为空！");
		}
		
		// If exec leaves the result null, doHttpRequest skips parsing and caching.
		queryHandler.exec(request, response);
	}
}
