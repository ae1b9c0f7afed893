package com.melvitix.framework.web;

/**
 * The base of the JS bridge's plugins (package com.melvitix.framework.plugins). A page reaches
 * each public method Name(PluginEntity) of a plugin by the plugin's simple class name and the
 * method name; see CSIIWebView.
 */
public abstract class CSIIPlugin {
}
