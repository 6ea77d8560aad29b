package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of a hot recommendation. */
public class RecommendHot extends BaseProtocol {
}
