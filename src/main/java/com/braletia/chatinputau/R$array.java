/*
 * Holds one named int identifier for an array resource, with no behavior.
 */
package com.braletia.chatinputau;

public final class R$array {
  public static final int array_takepic = 2130903041;

  private R$array() {
  }
}
