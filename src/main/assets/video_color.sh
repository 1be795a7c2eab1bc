// The picture tools, on the texel() of video_oes.sh or video_yuv.sh.
uniform float uBrightness;   // -0.5..0.5, added
uniform float uContrast;     // 0.5..1.5, around mid grey
uniform float uExposure;     // -1..1, in stops
uniform float uSharpen;      // -1..1, below 0 it blurs
uniform vec2 uTexelSize;
uniform int uShowMode;       // 0 all, 1 red, 2 green, 3 blue, 4 single colour (grey)
uniform int uPseudoColor;    // 0 off, else luminance from blue through green to red
uniform int uLut;            // 1: through sLut
uniform sampler2D sLut;      // 512x512: 8x8 tiles of 64x64, tile = blue, x = red, y = green
in vec2 vTexCoor;
out vec4 fragColor;

vec3 lut(vec3 c) {
    float b = c.b * 63.0;
    vec2 rg = (c.rg * 63.0 + 0.5) / 512.0;
    vec2 tile0 = vec2(mod(floor(b), 8.0), floor(floor(b) / 8.0)) / 8.0;
    vec2 tile1 = vec2(mod(ceil(b), 8.0), floor(ceil(b) / 8.0)) / 8.0;
    return mix(texture(sLut, tile0 + rg).rgb, texture(sLut, tile1 + rg).rgb, fract(b));
}

void main() {
    vec3 c = texel(vTexCoor);
    vec2 dx = vec2(uTexelSize.x, 0.0);
    vec2 dy = vec2(0.0, uTexelSize.y);
    vec3 blur = (texel(vTexCoor + dx) + texel(vTexCoor - dx) + texel(vTexCoor + dy) + texel(vTexCoor - dy)) / 4.0;
    c += (c - blur) * uSharpen * (uSharpen > 0.0 ? 4.0 : 1.0);
    c *= exp2(uExposure);
    c = clamp((c - 0.5) * uContrast + 0.5 + uBrightness, 0.0, 1.0);
    if (uLut == 1) c = lut(c);
    float y = dot(c, vec3(0.299, 0.587, 0.114));
    if (uShowMode == 1) c = vec3(c.r, 0.0, 0.0);
    else if (uShowMode == 2) c = vec3(0.0, c.g, 0.0);
    else if (uShowMode == 3) c = vec3(0.0, 0.0, c.b);
    else if (uShowMode == 4) c = vec3(y);
    if (uPseudoColor != 0) c = clamp(vec3(1.5 - abs(4.0 * y - 3.0), 1.5 - abs(4.0 * y - 2.0), 1.5 - abs(4.0 * y - 1.0)), 0.0, 1.0);
    fragColor = vec4(c, 1.0);
}
