/*
 * Turns the JSON string held as a response's result into typed beans and stores them back as the
 * result, choosing the shape from the response's data type. For "jsonArray" the whole text is one
 * array of the main bean class. For "jsonObject" it first updates paging, then tries the
 * RANKINGAPP, WOSTORE and RANKINGLIST arrays in that order and otherwise maps the whole object.
 * Any other data type leaves the string untouched.
 */
package com.ixrivik.framework.parse;

import com.ixrivik.framework.FrameworkExcetpion;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseDataParse implements IQueryResponseDataParse
{
	private static final String TAG = "JsonResponseDataParse";
	
	@Override
	public void parseData(AbstractHttpResponse response) throws Exception
	{	
		// Works only while the result is still the raw JSON string; every successful branch below
		// replaces it.
		String responseObj = (String)response.getRetObj();
		if(FrameworkUtils.isStringEmpty(response.getResponseDataType()))
		{
			
			throw new FrameworkExcetpion("The responseDataType isappTagappTag null!");
		}
		
		// A malformed array is logged and its JSONException is passed on to the caller.
		if("jsonArray".equals(response.getResponseDataType()))
		{
			try
			{
				response.setRetObj(JsonUtil.parseArray(new JSONArray(responseObj), response.getReponseObjClass(), 
												FrameworkUtils.getMethodMap(response.getReponseObjClass())));
			}
			catch(JSONException jsone)
			{
				NewLog.info(TAG, "The responseObj data is error! responseObj: "  + responseObj);
				throw jsone;
			}
		}
		else if("jsonObject".equals(response.getResponseDataType()))
		{
			PageInfo pageInfo = response.getPageInfo();
			if(pageInfo != null)
			{
				// optInt gives 0 when totalCount is missing, so the total becomes zero and no next
				// page is offered.
				int totalCount = new JSONObject(responseObj).optInt("totalCount");
				
				if(totalCount == 0)
				{
					NewLog.info(TAG, "The response data is error! totalCount is null!");
				}
				
				pageInfo.setTotalCounts(totalCount);
				
				int currentIndex = pageInfo.getCurrentIndex();
				// Example: 20 per page, current index 2 and total 45 give 40 < 45, so the next
				// index is 3; at index 3, 60 is not below 45 and the next index is -1.
				if(pageInfo.getOnePageNumber() * currentIndex < totalCount)
				{
					pageInfo.setNextIndex(++currentIndex);
				}
				else
				{
					pageInfo.setNextIndex(-1);
				}
			}
			
			List<?> resList = null;
			JSONArray jsonArray = new JSONObject(responseObj).optJSONArray(JsonUtil.RANKING_APP_JSONARRAY_NAME);
			
			// RANKINGAPP entries become second-class beans, handed to each List setter of the
			// single main bean.
			if(jsonArray != null)
			{
				resList = JsonUtil.parseArray(jsonArray, response.getReponseSecondObjClass(), 
						FrameworkUtils.getMethodMap(response.getReponseSecondObjClass()));
				
				response.setRetObj(JsonUtil.parseObject(new JSONObject(responseObj), response.getReponseObjClass(),
						FrameworkUtils.getMethodMap(response.getReponseObjClass()), resList));
			}
			else
			{
				jsonArray = new JSONObject(responseObj).optJSONArray(JsonUtil.APP_JSONARRAY_NAME);
				if(jsonArray != null)
				{
					response.setRetObj(JsonUtil.parseArray(jsonArray, response.getReponseObjClass(), 
							FrameworkUtils.getMethodMap(response.getReponseObjClass())));
				}
				else{
					// Each RANKINGLIST element becomes a main bean whose List setters read that
					// element's own RANKINGAPP array as second-class beans.
					jsonArray = new JSONObject(responseObj).optJSONArray(JsonUtil.RANKING_LIST_JSONARRAY_NAME);
					if(jsonArray != null)
					{
						response.setRetObj(JsonUtil.parseArray(jsonArray, response.getReponseObjClass(), response.getReponseSecondObjClass(),
								FrameworkUtils.getMethodMap(response.getReponseObjClass())));
					}
				else
				{
					// Fallback: the whole object maps to one main bean, and any List setter
					// receives the still-null resList.
					response.setRetObj(JsonUtil.parseObject(new JSONObject(responseObj), response.getReponseObjClass(), 
							FrameworkUtils.getMethodMap(response.getReponseObjClass()), resList));
				}
				}
			}
		}
	}
}
