/*
 * Holds the integer resource ID for one plural-string resource.
 */
package com.module.p2pvideo;

public final class R$plurals {
  public static final int mtrl_badge_content_description = 0x7f0f0000;

  private R$plurals() {}
}
