package vg;

/** What a shown ad earns (its eCPM, as the ad SDK tells it). */
public class EcpmInfo {

    private final String ecpm;

    public EcpmInfo(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getEcpm() {
        return ecpm;
    }
}
