package com.evrilia.aldemex.base;

/**
 * Hosts an H5 fragment (WebFragment, TwoFragment) named by the extra "class_name"; the fragment
 * reads "web_url" and "params" from the same extras. Hosting works as in BizDRCActivity.
 */
public class BizWebActivity extends BizDRCActivity {
}
