/*
 * Holds ten int constants, one per named XML entry, for other code to read statically. The values
 * run consecutively from 2132017152 to 2132017161, so each name has its own distinct id.
 */
package tmyh.m.feedback;

public final class R$xml {

  /**
   * The private constructor prevents instantiation, so the class serves only as a holder of static
   * constants.
   */
  private R$xml() {}

  public static final int file_paths = 2132017152;

  public static final int gdt_file_path = 2132017153;

  public static final int network_config = 2132017154;

  public static final int network_security_config = 2132017155;

  public static final int standalone_badge = 2132017156;

  public static final int standalone_badge_gravity_bottom_end = 2132017157;

  public static final int standalone_badge_gravity_bottom_start = 2132017158;

  public static final int standalone_badge_gravity_top_start = 2132017159;

  public static final int standalone_badge_offset = 2132017160;

  public static final int view_voice_record_z_scene = 2132017161;
}
