package com.mivorio.dev708372.app770223;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a
  {

    @Override
    public final void a(f_2 builder)
      {
        // Prefers ARGB_8888 decoding, four bytes per pixel.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
      }
}
