package com.app.model.protocol;

import com.app.model.protocol.bean.Medals;

import java.util.List;

/**
 * Answer with medals: every medal there is, lit where the user has earned it, and how many he has.
 */
public class MedalsListP extends BaseProtocol {

    private List<Medals> medals;
    private int medal_num;

    public List<Medals> getMedals() {
        return medals;
    }

    public void setMedals(List<Medals> medals) {
        this.medals = medals;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public void setMedal_num(int medal_num) {
        this.medal_num = medal_num;
    }
}
