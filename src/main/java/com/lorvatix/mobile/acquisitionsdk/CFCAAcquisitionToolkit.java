package com.lorvatix.mobile.acquisitionsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue", "JavaDoc"})
public class CFCAAcquisitionToolkit {
    
    private static final String TAG = CFCAAcquisitionToolkit.class.getSimpleName();
    
    private static final CFCAAcquisitionToolkit INSTANCE = new CFCAAcquisitionToolkit();
    
    /**
     * Get single instance
     */
    public static CFCAAcquisitionToolkit getInstance() {
        return INSTANCE;
    }
    
    /**
     * SDK version
     */
    public static String getVersion() {
        return "3.0.0.1";
    }
    
    /**
     * Get model name of manufacture
     */
    public String getModelName() {
        return Build.MODEL;
    }
    
    /**
     * Get model name of manufacture
     */
    public String getModelName(boolean doHash) {
        return doHash ? HashUtil.sha256(getModelName()) : getModelName();
    }
    
    /**
     * Get first install time, API level >= 9
     */
    public long getFirstInstallTime(Context context) {
        if (Build.VERSION.SDK_INT < 9) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return 0;
    }
    
    /**
     * Get Android System SDK Int
     */
    public int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }
    
    /**
     * Get the system build ID
     */
    public String getAndroidID() {
        return Build.ID;
    }
    
    /**
     * Get the system build ID
     */
    public String getAndroidID(boolean doHash) {
        return doHash ? HashUtil.sha256(getAndroidID()) : getAndroidID();
    }
    
    /**
     * Get Installation ID
     */
    public String getInstallationID(Context context) {
        return Installation.id(context);
    }
    
    /**
     * Get Installation ID
     */
    public String getInstallationID(Context context, boolean doHash) {
        return doHash ? HashUtil.sha256(getInstallationID(context)) : getInstallationID(context);
    }
    
    /**
     * Get device identification, need android.Manifest.permission.READ_PHONE_STATE permission
     */
    @SuppressLint("HardwareIds")
    public String getImei(Context context) {
        if (PermissionUtil.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        }
        return "";
    }
    
    /**
     * Get device identification, need android.Manifest.permission.READ_PHONE_STATE permission
     */
    public String getImei(Context context, boolean doHash) {
        return doHash ? HashUtil.sha256(getImei(context)) : getImei(context);
    }
    
    /**
     * Get SerialNO, API level >= 9
     */
    @SuppressLint("HardwareIds")
    public String getSerialNO() {
        return Build.VERSION.SDK_INT < 9 ? "" : Build.SERIAL;
    }
    
    /**
     * Get SerialNO, API level >= 9
     */
    public String getSerialNO(boolean doHash) {
        return doHash ? HashUtil.sha256(getSerialNO()) : getSerialNO();
    }
    
    /**
     * Get local IP
     */
    public String getIP() {
        return NetworkUtil.getIP();
    }
    
    /**
     * Get local IP
     */
    public String getIP(boolean doHash) {
        return doHash ? HashUtil.sha256(getIP()) : getIP();
    }
    
    /**
     * Get MAC, need android.Manifest.permission.ACCESS_WIFI_STATE permission
     */
    @SuppressLint("HardwareIds")
    public String getMac(Context context) {
        if (PermissionUtil.hasPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo().getMacAddress();
        }
        return "";
    }
    
    /**
     * Get MAC, need android.Manifest.permission.ACCESS_WIFI_STATE permission
     */
    public String getMac(Context context, boolean doHash) {
        return doHash ? HashUtil.sha256(getMac(context)) : getMac(context);
    }
    
    /**
     * Get MAC of bluetooth, need android.Manifest.permission.BLUETOOTH permission
     */
    @SuppressLint("HardwareIds")
    public String getBluetoothMac(Context context) {
        String mac = "";
        if (PermissionUtil.hasPermissions(context, Manifest.permission.BLUETOOTH)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                mac = adapter.getAddress();
            }
        }
        return mac;
    }
    
    /**
     * Get MAC of bluetooth, need android.Manifest.permission.BLUETOOTH permission
     */
    public String getBluetoothMac(Context context, boolean doHash) {
        return doHash ? HashUtil.sha256(getBluetoothMac(context)) : getBluetoothMac(context);
    }
    
    /**
     * Get SE identification (public key of an EC key pair in the Android keystore)
     */
    public String getSEIdentifier(Context context) {
        return new KeyStoreManager(context).getSEPublicKey();
    }
    
    /**
     * Get SE identification (public key of an EC key pair in the Android keystore)
     */
    public String getSEIdentifier(Context context, boolean doHash) {
        return doHash ? HashUtil.sha256(getSEIdentifier(context)) :
                getSEIdentifier(context);
    }
    
    /**
     * Get Android System keystore identification
     */
    public String getKeystoreIdentifier(Context context) {
        return new KeyStoreManager(context).getKeyStorePublicKey();
    }
    
    /**
     * Get Android System keystore identification
     */
    public String getKeystoreIdentifier(Context context, boolean doHash) {
        return doHash ? HashUtil.sha256(getKeystoreIdentifier(context)) :
                getKeystoreIdentifier(context);
    }
    
    /**
     * Get proxy IP
     */
    public String getProxyIP() {
        return NetworkUtil.getProxyIP();
    }
    
    /**
     * Get proxy IP
     */
    public String getProxyIP(boolean doHash) {
        return doHash ? HashUtil.sha256(getProxyIP()) : getProxyIP();
    }
    
    /**
     * Is on a VPN network?
     */
    public boolean isVPN() {
        return NetworkUtil.isVPN();
    }
    
    /**
     * Is device Root?
     */
    public boolean isRoot() {
        return RootDetector.isRooted();
    }
    
    /**
     * Is Emulator?
     */
    public boolean isEmulator() {
        return AntiEmulator.isEmulator();
    }
    
    /**
     * Collect all device data as a JSON string
     */
    public String toJson(Context context) throws JSONException {
        return toJson(context, false);
    }
    
    /**
     * Collect all device data as a JSON string, optionally hashing the identifiers
     */
    public String toJson(Context context, boolean doHash) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Imei", getImei(context, doHash))
                .put("Mac", getMac(context, doHash))
                .put("SerialNO", getSerialNO(doHash))
                .put("AndroidID", getAndroidID(doHash))
                .put("IP", getIP(doHash))
                .put("ProxyIP", getProxyIP(doHash))
                .put("IsEmulator", isEmulator())
                .put("IsVPN", isVPN())
                .put("FirstInstallTime", getFirstInstallTime(context))
                .put("SEIdentifier", getSEIdentifier(context, doHash))
                .put("KeystoreIdentifier", getKeystoreIdentifier(context, doHash))
                .put("IsRoot", isRoot())
                .put("ModelName", getModelName(doHash))
                .put("AndroidSDKInt", getAndroidSDKInt())
                .put("InstallationID", getInstallationID(context, doHash))
                .put("BluetoothMac", getBluetoothMac(context, doHash));
        return NBSJSONObjectInstrumentation.toString(json);
    }
    
}
