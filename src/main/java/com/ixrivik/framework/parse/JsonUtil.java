/*
 * Fills beans from org.json values by reflection, using a map from JSON key to one-argument
 * setter. Each parse method creates an instance through its no-argument constructor and passes
 * every map entry to doSetProperty, which picks the JSON getter from the setter's parameter type.
 * The two overload families differ in what a List setter receives: a caller-supplied list, or a
 * list parsed from the element's own RANKINGAPP array into a given class. Failures on single
 * fields or elements are printed and skipped, so results can be partly filled.
 */
package com.ixrivik.framework.parse;

import com.ixrivik.framework.FrameworkUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil
{
	public static final String APP_JSONARRAY_NAME = "WOSTORE";
	public static final String RANKING_APP_JSONARRAY_NAME = "RANKINGAPP";
	public static final String RANKING_LIST_JSONARRAY_NAME = "RANKINGLIST";
	
	private JsonUtil()
	{
	}
	public static <T> T parseObject(JSONObject jsonObj, Class<T> clazz, Map<String, Method> methodMap,List<?> list)
	{
		// Yields null for a null class or one that cannot be instantiated, so callers may get null
		// instead of a bean.
		T obj = newInstance(clazz);	
		
		if(obj == null)
		{
			return null;
		}
		
		if(methodMap != null && !methodMap.isEmpty())
		{
			Iterator<Map.Entry<String, Method>> iterator = methodMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, Method> entry = iterator.next();
				doSetProperty(entry.getKey(), entry.getValue(), obj, jsonObj, list);
			}
		}
		return obj;
	}
	
	public static <T> T parseObject(JSONObject jsonObj, Class<T> clazz, Class<?> sonclass,Map<String, Method> methodMap)
	{
		T obj = newInstance(clazz);

		if(obj == null)
		{
			return null;
		}
		
		if(methodMap != null && !methodMap.isEmpty())
		{
			Iterator<Map.Entry<String, Method>> iterator = methodMap.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, Method> entry = iterator.next();
				doSetProperty(entry.getKey(), entry.getValue(), obj, jsonObj, sonclass);
			}
		}
		return obj;
	}
	/**
	 * Returns null for a null class or array. An element that is not an object throws
	 * JSONException, which is printed and skipped, so the list can be shorter than the array; a
	 * bean that fails to instantiate is added as null.
	 */
	public static <T> List<T> parseArray(JSONArray jsonArray, Class<T> clazz, Map<String, Method> methodMap)
	{
		if(clazz == null || isNull(jsonArray))
		{
			return null;
		}
		int len = jsonArray.length();
		List<T> dataList = new ArrayList<T>(len);
		
		JSONObject jsonObj = null;
		for(int i = 0; i < len; i++)
		{
			try
			{
				jsonObj = jsonArray.getJSONObject(i);
				dataList.add(parseObject(jsonObj, clazz, methodMap,null));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return dataList;
	}
	
	public static <T> List<T> parseArray(JSONArray jsonArray, Class<T> clazz,Class<?> sonclass, Map<String, Method> methodMap)
	{
		if(clazz == null || isNull(jsonArray))
		{
			return null;
		}
		int len = jsonArray.length();
		List<T> dataList = new ArrayList<T>(len);
		
		JSONObject jsonObj = null;
		for(int i = 0; i < len; i++)
		{
			try
			{
				jsonObj = jsonArray.getJSONObject(i);
				dataList.add(parseObject(jsonObj, clazz, sonclass,methodMap));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return dataList;
	}
	private static void doSetProperty(String key, Method method,
			Object obj, JSONObject jsonObj,List<?> list)
	{
		if(key == null || "".equals(key.trim()))
		{
			return;
		}
		
		Class<?>[] clss = method.getParameterTypes();
		String argType = null;
		// A setter without parameters has no type to dispatch on and is skipped.
		if(clss.length > 0)
		{
			argType = clss[0].getSimpleName();
		}
		
		if(argType == null)
		{
			return;
		}		
		
		try
		{
			// A key absent from the object makes the getter throw; the catch below leaves that
			// property unset and the remaining entries still run.
			if("String".equals(argType))
			{
				method.invoke(obj, jsonObj.getString(key));
			}
			else if("Integer".equals(argType) || "int".equals(argType))
			{
				method.invoke(obj, jsonObj.getInt(key));
			}
			else if("Long".equalsIgnoreCase(argType))
			{
				// equalsIgnoreCase lets primitive and boxed names match, so both long and Long
				// read through getLong; the same holds for double and boolean.
				method.invoke(obj, jsonObj.getLong(key));
			}
			else if("Double".equalsIgnoreCase(argType))
			{
				method.invoke(obj, jsonObj.getDouble(key));
			}
			
			else if("Boolean".equalsIgnoreCase(argType))
			{
				method.invoke(obj, jsonObj.getBoolean(key));
			}
			else if("List".equalsIgnoreCase(argType))
			{
				// The supplied list, possibly null, goes unchanged to every List setter, including
				// those of nested beans.
				method.invoke(obj, list);
			}
			else if(jsonObj.opt(key) instanceof JSONObject)
			{
				// A nested object fills a bean of the setter's type through its own mappings.
				method.invoke(obj, parseObject(jsonObj.getJSONObject(key), clss[0], FrameworkUtils.getMethodMap(clss[0]), list));
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private static void doSetProperty(String key, Method method,
			Object obj, JSONObject jsonObj,Class<?> sonclass)
	{
		if(key == null || "".equals(key.trim()))
		{
			return;
		}
		
		Class<?>[] clss = method.getParameterTypes();
		String argType = null;
		if(clss.length > 0)
		{
			argType = clss[0].getSimpleName();
		}
		
		if(argType == null)
		{
			return;
		}		
		
		// Unlike the list overload, this one has no nested-object branch, so parameter types
		// outside these cases are ignored.
		try
		{
			if("String".equals(argType))
			{
				method.invoke(obj, jsonObj.getString(key));
			}
			else if("Integer".equals(argType) || "int".equals(argType))
			{
				method.invoke(obj, jsonObj.getInt(key));
			}
			else if("Long".equalsIgnoreCase(argType))
			{
				method.invoke(obj, jsonObj.getLong(key));
			}
			else if("Double".equalsIgnoreCase(argType))
			{
				method.invoke(obj, jsonObj.getDouble(key));
			}
			
			else if("Boolean".equalsIgnoreCase(argType))
			{
				method.invoke(obj, jsonObj.getBoolean(key));
			}
			else if("List".equalsIgnoreCase(argType))
			{
				// Each element's own RANKINGAPP array is parsed into sonclass; parseArray returns
				// null for an absent array.
				method.invoke(obj,  JsonUtil.parseArray(jsonObj.optJSONArray(RANKING_APP_JSONARRAY_NAME), 
						sonclass, FrameworkUtils.getMethodMap(sonclass)));
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private static boolean isNull(Object obj)
	{
		return obj instanceof JSONObject ? JSONObject.NULL.equals(obj) : obj == null;
	}
	
	private static<T> T newInstance(Class<T> clazz)
	{
		T obj = null;
		if(clazz == null)
		{
			return obj;
		}
		
		try
		{
			// Needs an accessible no-argument constructor; any failure is printed and null is
			// returned.
			obj = clazz.newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
	
		return obj;
	}
}
