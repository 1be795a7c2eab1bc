package com.zalmetro.stubs;

import com.zalmetro.SimplePlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// SKELETON: to be written (issue 6)
@Implements(SimplePlayer.class)
public class ShadowSimplePlayer {
    @Implementation protected long create() { return 1L; }
}
