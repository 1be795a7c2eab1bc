#version 300 es
// An I420 frame in three one-channel planes, BT.601 video range; video_color.sh follows.
precision highp float;
uniform sampler2D sTextureY;
uniform sampler2D sTextureU;
uniform sampler2D sTextureV;
vec3 texel(vec2 uv) {
    float y = 1.164 * (texture(sTextureY, uv).r - 0.0625);
    float u = texture(sTextureU, uv).r - 0.5;
    float v = texture(sTextureV, uv).r - 0.5;
    return vec3(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u);
}
