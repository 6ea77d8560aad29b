/*
 * Holds integer constants that identify five raw resources for Android resource lookups.
 */
package com.module.p2pvideo;

public final class R$raw {
  public static final int anchor_chat_tip = 0x7f100000;

  public static final int dialog_connecting = 0x7f100001;

  public static final int message_chat_tip = 0x7f100002;

  public static final int notify_sound = 0x7f100003;

  public static final int picture_music = 0x7f100004;

  /**
   * The private constructor blocks instantiation.
   */
  private R$raw() {}
}
