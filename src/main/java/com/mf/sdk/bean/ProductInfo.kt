package com.mf.sdk.bean

/**
 * The game's product code given to init, and the channel code read from the config.
 */
class ProductInfo(val productCode: String) {
    var channelCode: String = "default"
}
