/*
 * Maps Java objects to and from JSON by reflection: invokePost turns the fields of sendParam into
 * a JSON string keyed by field name, posts it through HttpOperation.postRequestJSONFormat, and
 * writes response keys that match field names back into returnParam in place. Only fields declared
 * directly on the object's own class are read or written, not inherited ones.
 */
package com.dranebex.httputil;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
	/**
	 * 
	 * @param pUrl
	 *            URL
	 * @param sendParam
	 *            要发送的对象
	 * @param returnParam
	 *            返回的对象
	 *            
	 */
	public void invokePost(String pUrl, Object sendParam, Object returnParam) {
		// 1. 打包Post JSON数据
		// 2. 发送请求，并得到返回值
		// 3. 解包
		String responseJson = HttpOperation.postRequestJSONFormat(pUrl, jsonBoxing(sendParam));
		// A parse failure is only logged, leaving returnParam unchanged, so callers cannot tell it
		// from an empty reply.
		try {
			jsonUbBoxing(responseJson, returnParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JSON装箱
	 * 
	 * @param sendObject
	 *            Java Object
	 * @return JSON对象的字符串形式
	 */
	public String jsonBoxing(Object sendObject) {

		// Json对象便于序列化
		JSONObject _JsonObject = new JSONObject();

		// A null object produces "{}".
		if (sendObject != null) {
			// 使用反射获得类的成员
			Field[] _Fields = sendObject.getClass().getDeclaredFields();
			
			for (Field f : _Fields) {
				// 使其可以访问
				f.setAccessible(true);
				try {
					// 获得对象的值
					Object _Value = f.get(sendObject);
					// 存入JsonObject
					_JsonObject.put(f.getName(), _Value);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return _JsonObject.toString();
	}

	/**
	 * JSON解包
	 * 
	 * @param pJsonStr
	 *            JSON对象的字符串形式
	 * @param returnObject
	 *            指定类型的Java空Object
	 * @return 填充类型后的Object
	 * @throws JSONException
	 */
	public Object jsonUbBoxing(String pJsonStr, Object returnObject)
			throws JSONException {

		// Malformed JSON throws here before any field is touched.
		JSONObject _JsonObject = new JSONObject(pJsonStr);

		if (returnObject != null) {
			Field[] _Fields = returnObject.getClass().getDeclaredFields();

			for (Field f : _Fields) {
				// 如果returnObject `s Field`s Name在JSON中有对应
				if (_JsonObject.has(f.getName())) {
					// 使其可以访问
					f.setAccessible(true);
					// Set Field的值
					try {
						// The JSON value's runtime type must suit the field; a mismatch throws
						// IllegalArgumentException, which is logged, and only that field is
						// skipped.
						f.set(returnObject, _JsonObject.get(f.getName()));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Returns the same instance that was passed in, now filled.
			return returnObject;
		}
		return returnObject;
	}
}
