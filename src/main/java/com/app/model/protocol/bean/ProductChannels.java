package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of the products and payment channels. */
public class ProductChannels extends BaseProtocol {
}
