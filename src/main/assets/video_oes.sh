#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
// The decoder's frame; video_color.sh follows.
precision highp float;
uniform samplerExternalOES sTexture;
vec3 texel(vec2 uv) {
    return texture(sTexture, uv).rgb;
}
