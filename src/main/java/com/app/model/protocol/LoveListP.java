package com.app.model.protocol;

import com.app.model.protocol.bean.Love;

import java.util.List;

/**
 * Answer with the love list: the couples of a scene, the closest first.
 */
public class LoveListP extends BaseProtocol {

    private List<Love> loves;

    public List<Love> getLoves() {
        return loves;
    }

    public void setLoves(List<Love> loves) {
        this.loves = loves;
    }
}
