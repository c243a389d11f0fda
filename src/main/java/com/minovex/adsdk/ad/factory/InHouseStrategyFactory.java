package com.minovex.adsdk.ad.factory;

/**
 * The in-house mediation loads through the same strategies as MAX (its adapters differ).
 */
public class InHouseStrategyFactory extends MaxStrategyFactory {
}
