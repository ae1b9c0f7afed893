/*
 * Six constants: dev, test and release, each for ENV and for PACKAGE.
 */
package com.aldemex.plugin.update.util;

/**
 * 安装包环境类型
 */
public enum PackageEnvType {
    ENV_DEV, ENV_TEST, ENV_RELEASE, PACKAGE_DEV, PACKAGE_TEST, PACKAGE_RELEASE
}
