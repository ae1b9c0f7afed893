package com.aldemex.plugin.update.impl;

import com.aldemex.plugin.update.module.UpdateServerInfo;

/**
 * 检查更新结果的处理者
 */
public interface IUpdatePrompter {

    /** The server offers a newer package. */
    void update(UpdateServerInfo serverInfo);

    /** No newer package, or the check failed. */
    void ignore();
}
