/*
 * Names the app's ad placements; CONTENT is the only slot.
 */
package com.mivorio.dev708372.app770223;

/** The app's ad placements. */
public final class AdConfig
  {
    private AdConfig()
      {
      }

    public enum Slot
      {
        CONTENT
      }
  }
