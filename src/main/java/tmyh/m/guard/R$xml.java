/*
 * Holds one int constant per named XML entry, numbered consecutively upward from 0x7F140000 in
 * declaration order; the class is final and cannot be instantiated, so it only serves static
 * reads.
 */
package tmyh.m.guard;

public final class R$xml {

    public static final int file_paths = 0x7F140000;

    public static final int gdt_file_path = 0x7F140001;

    public static final int network_config = 0x7F140002;

    public static final int network_security_config = 0x7F140003;

    public static final int standalone_badge = 0x7F140004;

    public static final int standalone_badge_gravity_bottom_end = 0x7F140005;

    public static final int standalone_badge_gravity_bottom_start = 0x7F140006;

    public static final int standalone_badge_gravity_top_start = 0x7F140007;

    public static final int standalone_badge_offset = 0x7F140008;

    public static final int view_voice_record_z_scene = 0x7F140009;

    /**
     * Private, so the class can only be used through its static fields.
     */
    private R$xml() {
    }
}
