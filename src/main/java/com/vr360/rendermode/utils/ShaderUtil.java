package com.vr360.rendermode.utils;

import android.content.res.Resources;

// SKELETON: to be written (issue 5)
public class ShaderUtil {
    public static String loadFromAssetsFile(String name, Resources resources) { return null; }
    public static int createProgram(String vertexSource, String fragmentSource) { return 0; }
}
