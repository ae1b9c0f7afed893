/*
 * Turns a resource's type and name into its integer id by reading the package's generated R class
 * through reflection.
 */
package com.aldemex.ntv.core.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * Walks R's nested classes and takes the part of each name after "$", so "com.app.R$mipmap"
     * gives "mipmap". It reads the int field called name from the first match. It returns 0 when
     * the R class, the nested type or the field isn't found; callers treat 0 as absent.
     */
    public static int getIdByName(Context context,String packageName, String className, String name) {
        int result = 0;
        try {
            Class[] classes = Class.forName(packageName + ".R").getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                String[] nameNum = classes[i].getName().split("\\$");
                if (nameNum[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null)
                result = desireClass.getField(name).getInt(desireClass);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return result;
    }
}
