/*
 * Six update server choices: MCC or server, each in test, prep or release.
 */
package com.aldemex.plugin.update.util;

/**
 * 升级服务器类型
 */
public enum UpdateServerType {
    MCC_TEST, MCC_PREP, MCC_RELEASE, SERVER_TEST, SERVER_PREP, SERVER_RELEASE
}
