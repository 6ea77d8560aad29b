package com.torvedor.meet.constant;

/**
 * Addresses the other version's screens open.
 */
public final class Urls {

    /** A user's profile page (takes ?user_id=). */
    public static final String USER_PAGE_URL = "app://users/profile";

    private Urls() {
    }
}
