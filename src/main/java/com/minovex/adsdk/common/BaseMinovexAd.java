package com.minovex.adsdk.common;

public class BaseMinovexAd {
}
