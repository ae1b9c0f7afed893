/*
 * Lets subclasses read a property by name through reflection: get("name") invokes the public
 * getName() and returns its value. It returns null when param is null, when no such getter exists
 * or when the getter throws. An empty name throws from substring, because that runs before the
 * try.
 */
package com.evrilia.aldemex.util.parseutils;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * JavaBean根类
 */

public class Base implements Serializable {
    private static final long serialVersionUID = 1L;

    /*根据属性名调用对应的getter获取属性值*/
    @SuppressLint("DefaultLocale")
    public Object get(Object param) {
        Object rel = null;
        if (param != null) {
            String newStr = param.toString().substring(0, 1).toUpperCase() + param.toString().substring(1);
            try {
                Method m = getClass().getMethod("get" + newStr);
                rel = m.invoke(this);
            } catch (Exception e) {
            }
        }
        return rel;
    }

}
