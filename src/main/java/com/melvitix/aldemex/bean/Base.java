/*
 * Serializable root whose get method reads a property by name through the matching public getter.
 */
package com.melvitix.aldemex.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;

public class Base implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 获得属性值
	 * 
	 * @param param
	 *            属性名字
	 * @return 属性值
	 */
	@SuppressLint("DefaultLocale")
	public Object get(Object param) {
		if (param == null) {
			return null;
		}

		// 利用反射调用属性对应的get方法
		String newParam = param.toString().substring(0, 1).toUpperCase()
				+ param.toString().substring(1);
		try {
			// Finds a public no-argument getter, inherited ones included; any lookup or call
			// failure returns null, which looks the same as a null value.
			return this.getClass().getMethod("get" + newParam).invoke(this);
		} catch (Exception e) {
			return null;
		}
	}
}
