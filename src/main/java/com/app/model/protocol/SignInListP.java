/*
 * Carries the daily bonus list of SignIn beans, an int day count and a completion flag on a
 * BaseProtocol answer.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignIn;
import java.util.List;

/**
 * The daily sign-in bonuses, the days signed in (num) and whether today is done.
 */
public class SignInListP extends BaseProtocol {

    private List<SignIn> daily_bonus;
    private int num;
    private boolean is_complete;

    public List<SignIn> getDaily_bonus() {
        return daily_bonus;
    }

    public void setDaily_bonus(List<SignIn> daily_bonus) {
        this.daily_bonus = daily_bonus;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Named isIs_complete because the boolean field itself starts with is_; the bean property read
     * from this getter is is_complete.
     */
    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }
}
