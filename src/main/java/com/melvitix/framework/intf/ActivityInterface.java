/*
 * Services a hosting activity offers to plugins: starting activities with a result callback,
 * delivering a result intent, showing or hiding a mask dialog, and checking permissions with an
 * asynchronous listener.
 */
package com.melvitix.framework.intf;

import android.content.Intent;

import com.melvitix.framework.callback.CallBackIntent;
import com.melvitix.framework.permission.PermissionManager;

public interface ActivityInterface {

    public void setActivityResultCallback(Intent intent);
    
    public void startActivityForResult(Intent intent, CallBackIntent pluginResult);
    
    public void showMaskDialog();
    
    public void hideMaskDialog();
    
    public void checkPermission(String[] permissions, PermissionManager.AsynMethodListener callbackTask,Object... user);
}
