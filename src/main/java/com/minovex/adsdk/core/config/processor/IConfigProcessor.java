/*
 * Single entry point each processor implements to produce an ad config result from the user's tag
 * data.
 */
package com.minovex.adsdk.core.config.processor;

import com.drarania.abcenter.bridge.AbUserTagData;
import com.minovex.adsdk.core.config.model.AdConfigResult;

public interface IConfigProcessor {
    AdConfigResult getAdConfigResult(AbUserTagData abUserTagData) throws Throwable;
}
