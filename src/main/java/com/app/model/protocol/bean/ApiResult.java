package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Plain answer that carries only the error fields. */
public class ApiResult extends BaseProtocol {
}
