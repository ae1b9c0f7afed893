package com.aldemex.plugin.update.impl;

import com.aldemex.plugin.update.module.UpdateServerInfo;

/**
 * 检查版本升级结果回调
 */
public interface MccCheckUpgradeListener {

    /** @param info the newer package, or null when there is none */
    void onCheckUpgrade(UpdateServerInfo info);
}
