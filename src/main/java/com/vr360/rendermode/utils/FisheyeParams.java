package com.vr360.rendermode.utils;

/**
 * The fisheye circle in a srcWidth x srcHeight picture: its centre and radius in pixels, and pramK,
 * a 3x3 matrix (column-major) applied to each point of the circle around the centre, in texture
 * units (x, y, 1); identity leaves it round.
 */
public class FisheyeParams {
    public float[] pramK = {1, 0, 0, 0, 1, 0, 0, 0, 1};
    public float centerX, centerY, radius, srcWidth, srcHeight;
}
