/*
 * Each factory builds a new status holding one fixed name. Instances are never shared and equals
 * is not overridden, so two statuses are told apart by their name field, not by reference.
 */
package vg;

/** Where an ad is: its name as it is reported to the server. */
public final class AdStatus {

    public final String name;

    /**
     * Private, so the six factories below are the only statuses there can be.
     */
    private AdStatus(String name) {
        this.name = name;
    }

    public static AdStatus loading() {
        return new AdStatus("loading");
    }

    public static AdStatus shown() {
        return new AdStatus("shown");
    }

    public static AdStatus rewardVerified() {
        return new AdStatus("reward_verified");
    }

    public static AdStatus skipped() {
        return new AdStatus("skipped");
    }

    public static AdStatus closed() {
        return new AdStatus("closed");
    }

    public static AdStatus failed() {
        return new AdStatus("failed");
    }
}
