/*
 * Holds int constants that name the app's XML resources, such as file paths, network configuration
 * and badge layouts, for lookup through Android resource APIs.
 */
package yw.tmyh.callrecord;

public final class R$xml {
  /**
   * Each field is a static final int constant, so Java copies its value into code that references
   * it.
   */
  public static final int file_paths = 0x7f140000;

  public static final int gdt_file_path = 0x7f140001;

  public static final int network_config = 0x7f140002;

  public static final int network_security_config = 0x7f140003;

  public static final int standalone_badge = 0x7f140004;

  public static final int standalone_badge_gravity_bottom_end = 0x7f140005;

  public static final int standalone_badge_gravity_bottom_start = 0x7f140006;

  public static final int standalone_badge_gravity_top_start = 0x7f140007;

  public static final int standalone_badge_offset = 0x7f140008;

  public static final int view_voice_record_z_scene = 0x7f140009;

  /**
   * A private constructor blocks instantiation.
   */
  private R$xml() {}
}
